/*
 * A mutable result object that is filled field by field through setters and turned into one
 * JSONObject by toJSONObject. Several fields have only setters and appear only in that JSON.
 * Nothing is validated: unset fields keep their Java defaults (null, 0 or false), and toJSONObject
 * writes those defaults just like real values.
 */
package com.ue.box.cordova.plugin.nfc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一次标签读取的结果：标签设置、当前温度、电池与记录的温度
 */
public class ProductInfo {
	private String id;
	private String userId;
	private String uid;
	/**
	 * Tag log settings held as Sl13a.LogMode enum constants; toJSONObject writes them by name().
	 */
	private Sl13a.LogMode.LoggingForm loggingForm;
	private boolean batteryCheck;
	private Sl13a.LogMode.StorageRule storageRule;
	private int delayTime;
	private double temperatureMax;
	private double temperatureMin;
	private double temperature;
	/**
	 * 记录间隔（秒）
	 */
	private long interval;
	private double batteryVoltage;
	private int numMemoryReplacements;
	private boolean active;
	private Date startTime;
	private int numMeasurements;
	private int numExceeded;
	/**
	 * Kept by reference, not copied, so the getter and setter share the caller's array.
	 */
	private double[] temperatures;
	/**
	 * 超限状态：bit 1 有低于下限的值，bit 2 有高于上限的值
	 */
	private int status;
	/**
	 * 读取时间（毫秒）
	 */
	private long date;
	private String calibrationData;
	private boolean readFailure;
	private boolean measureFull;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLoggingForm(Sl13a.LogMode.LoggingForm loggingForm) {
		this.loggingForm = loggingForm;
	}

	public void setBatteryCheck(boolean batteryCheck) {
		this.batteryCheck = batteryCheck;
	}

	public void setStorageRule(Sl13a.LogMode.StorageRule storageRule) {
		this.storageRule = storageRule;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public double getTemperatureMax() {
		return temperatureMax;
	}

	public void setTemperatureMax(double temperatureMax) {
		this.temperatureMax = temperatureMax;
	}

	public double getTemperatureMin() {
		return temperatureMin;
	}

	public void setTemperatureMin(double temperatureMin) {
		this.temperatureMin = temperatureMin;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setBatteryVoltage(double batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setNumMemoryReplacements(int numMemoryReplacements) {
		this.numMemoryReplacements = numMemoryReplacements;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setNumMeasurements(int numMeasurements) {
		this.numMeasurements = numMeasurements;
	}

	public int getNumExceeded() {
		return numExceeded;
	}

	public void setNumExceeded(int numExceeded) {
		this.numExceeded = numExceeded;
	}

	public double[] getTemperatures() {
		return temperatures;
	}

	public void setTemperatures(double[] temperatures) {
		this.temperatures = temperatures;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setCalibrationData(String calibrationData) {
		this.calibrationData = calibrationData;
	}

	public void setReadFailure(boolean readFailure) {
		this.readFailure = readFailure;
	}

	public void setMeasureFull(boolean measureFull) {
		this.measureFull = measureFull;
	}

	/**
	 * 页面与 nfc_log 使用的 JSON：键为属性名，时间为 yyyy-MM-dd HH:mm:ss，温度为数组
	 */
	public JSONObject toJSONObject() throws JSONException {
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe; it uses the device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		JSONObject json = new JSONObject();
		// In org.json, put with a null value removes the key, so a null id, userId or uid leaves
		// no key at all.
		json.put("id", id);
		json.put("userId", userId);
		json.put("uid", uid);
		// An enum goes out as its constant name, or is left out when it is null.
		json.put("loggingForm", loggingForm == null ? null : loggingForm.name());
		json.put("batteryCheck", batteryCheck);
		json.put("storageRule", storageRule == null ? null : storageRule.name());
		json.put("delayTime", delayTime);
		// A NaN or infinite double makes put throw JSONException, which aborts the whole
		// conversion.
		json.put("temperatureMax", temperatureMax);
		json.put("temperatureMin", temperatureMin);
		json.put("temperature", temperature);
		// interval goes out as the stored number, with no unit conversion.
		json.put("interval", interval);
		json.put("batteryVoltage", batteryVoltage);
		json.put("numMemoryReplacements", numMemoryReplacements);
		json.put("active", active);
		// Only startTime is formatted as text; date below stays a raw millisecond number.
		json.put("startTime", startTime == null ? null : df.format(startTime));
		json.put("numMeasurements", numMeasurements);
		json.put("numExceeded", numExceeded);
		// The temperatures key exists only when the array is set; an empty array gives an empty
		// JSON array, in the same order.
		if (temperatures != null) {
			JSONArray array = new JSONArray();
			for (double t : temperatures) {
				array.put(t);
			}
			json.put("temperatures", array);
		}
		json.put("status", status);
		json.put("date", date);
		json.put("calibrationData", calibrationData);
		json.put("readFailure", readFailure);
		json.put("measureFull", measureFull);
		return json;
	}
}
