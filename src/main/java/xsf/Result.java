/*
 * Holds an operation outcome: a success flag, a status code, a payload with its format name, an
 * ordered list of messages and keyed attributes. A Result is built either from values or from JSON
 * text, and toString writes the same keys back. Attributes travel as an array of one-key objects,
 * so the text constructor can parse toString output.
 */
package xsf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xsf.util.StringHelper;

/**
 * <p>
 * Title: 操作结果
 * </p>
 * <p>
 * Description: 明确内容请查看方法的说明
 * </p>
 */
public class Result {

	/**
	 * Message is an inner (non-static) class, so creating one needs an enclosing Result.
	 */
	public class Message {
		private long code;

		private String message;

		public Message(long code, String message) {
			this.code = code;
			this.message = message;
		}

		public long getCode() {
			return code;
		}

		public void setCode(long code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			// The code prefix appears only when the code is positive: (404, "not found") prints
			// "[404]not found", and a code of 0 prints just the text.
			sb.append(code > 0 ? "[" + code + "]" : "");
			sb.append(message);
			return sb.toString();
		}

		public Message(String message) {
			this.message = message;
		}
	}

	private boolean result = false;

	private Object data;

	private int resultCode = 0;

	private String dataFormat = "TEXT";

	private List<Message> messages;

	private Map<String, Object> attributes;

	public Result() {
		this.messages = new ArrayList<Message>();
		this.attributes = new HashMap<String, Object>();
	}

	/**
	 * getBoolean("result") and getString("message") throw if those keys are missing; the other
	 * keys are optional. attributes must be an array of objects, and a key repeated in a later
	 * object overwrites the earlier value.
	 */
	public Result(String result) throws Exception {
		this();
		JSONObject resultObj = new JSONObject(result);
		this.result = resultObj.getBoolean("result");
		if (resultObj.has("resultCode")) {
			this.resultCode = resultObj.getInt("resultCode");
		}

		this.messages.add(new Message(resultObj.getString("message")));
		if (resultObj.has("data")) {
			this.data = resultObj.get("data");
		}
		if (resultObj.has("dataFormat")) {
			this.dataFormat = resultObj.getString("dataFormat");
		}
		if (resultObj.has("attributes")) {
			JSONArray attributesArr = resultObj.getJSONArray("attributes");
			if (attributesArr != null) {
				for (int i = 0; i < attributesArr.length(); i++) {
					JSONObject jsonObject = attributesArr.getJSONObject(i);
					if (jsonObject != null) {
						Iterator<String> keys = jsonObject.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							Object value = jsonObject.get(key);
							if (value != null) {
								this.attributes.put(key, value);
							}
						}
					}
				}
			}
		}
	}

	public Result(boolean result, String message, Object data, String dataFormat) {
		this();
		this.result = result;
		// setMessage always leaves exactly one message, even when message is null.
		this.setMessage(message);
		this.data = data;
		if (dataFormat != null)
			this.dataFormat = dataFormat;
	}

	public Result(boolean result, Object data) {
		this(result, null, data, null);
	}

	public Result(boolean result, String message) {
		this(result, message, null, null);
	}

	public Result(boolean result) {
		this(result, null);
	}

	public Long getLong(String key) {
		if (this.attributes.containsKey(key)) {
			return Value.getLong(this.attributes.get(key));
		}
		// A missing key yields 0 rather than null; getString instead returns null.
		return new Long(0);
	}

	/**
	 * 获取属性值
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		if (this.attributes.containsKey(key)) {
			return Value.getString(this.attributes.get(key));
		}
		return null;
	}

	/**
	 * 获取属性值
	 * 
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		return this.attributes.get(key);
	}

	public List<Message> getMessages() {
		return this.messages;
	}

	public void set(String key, Object value) {
		this.attributes.put(key, value);
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	/**
	 * 获取操作结果
	 * 
	 * @return
	 */
	public boolean getResult() {
		return result;
	}

	/**
	 * 获取操作状态码,默认为0.
	 * 
	 * @return
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * 设置操作状态码
	 * 
	 * @param resultCode
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setMessage(String message) {
		// Clearing first means setMessage discards every message added earlier.
		this.messages.clear();
		this.messages.add(new Message(message));
	}

	/**
	 * 添加结果消息,无状态码
	 * 
	 * @param message
	 * @return
	 */
	public Result addMessage(int index, String message) {
		// Inserting at index shifts later messages back; an index outside 0..size throws
		// IndexOutOfBoundsException.
		this.messages.add(index, new Message(message));
		return this;
	}

	/**
	 * 添加结果消息,无状态码
	 * 
	 * @param message
	 * @return
	 */
	public Result addMessage(String message) {
		this.messages.add(new Message(message));
		return this;
	}

	/**
	 * 添加消息
	 * 
	 * @param code
	 *            错误码
	 * @param message
	 *            消息描述
	 * @return
	 */
	public Result addMessage(long code, String message) {
		this.messages.add(new Message(code, message));
		return this;
	}

	public Result addMessage(int index, long code, String message) {
		this.messages.add(index, new Message(code, message));
		return this;
	}

	public String getMessage() {
		// All messages are passed through their iterator to StringHelper.join with ";" as the
		// separator.
		return StringHelper.join(";", this.messages.iterator());
	}

	public String getDataFormat() {
		return this.dataFormat;
	}

	public String toString() {
		try {
			JSONObject resultObj = new JSONObject();
			resultObj.put("result", this.result);
			// Writes a "success" or "failure" marker key beside the boolean; the text constructor
			// ignores both markers.
			if (result) {
				resultObj.put("success", "success");
			} else {
				resultObj.put("failure", "failure");
			}
			resultObj.put("message", this.getMessage());
			resultObj.put("resultCode", this.resultCode);

			if (data != null) {
				resultObj.put("data", data);
			}

			if (dataFormat != null) {
				resultObj.put("dataFormat", this.dataFormat);
			}

			// After any constructor attributes is non-null, so the array is always written, even
			// when empty.
			if (attributes != null) {
				JSONArray attributesArr = new JSONArray();
				for (String key : attributes.keySet()) {
					JSONObject attrJson = new JSONObject();
					attrJson.put(key, attributes.get(key));
					attributesArr.put(attrJson);
				}

				resultObj.put("attributes", attributesArr);
			}

			return resultObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null is returned only when building the JSON throws.
		return null;
	}

	public static void main(String[] args) {
		try {
			String jsonStr = "{\"message\":\"操作成功！\",\"result\":true,\"dataFormat\":\"TEXT\",\"success\":\"success\"}";
			Result parsed = new Result(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
