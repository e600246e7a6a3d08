package xsf.net.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A chat message. It travels two ways: Java-serialised between the chat Client and Server (whose
 * readers admit only xsf.*, java.lang.* and java.util.* classes, so every field uses those types
 * only), and as text in a "com.ue.message" broadcast, where toString() writes it and
 * Message(String) reads it back.
 * <p>
 * The text form is "type=1;from=2;to=3,4;sendTime=1700000000000;content=...". The content comes
 * last and runs verbatim to the end of the text, so it may hold any character. A null sendTime or
 * content leaves its key out; an empty recipient list is written as "to=".
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String CONTENT_KEY = "content";

	private int type;
	private long from;
	private ArrayList<Long> to = new ArrayList<Long>();
	private String content;
	private Date sendTime;

	public Message() {
	}

	/**
	 * Rebuilds a message from the text written by toString().
	 * @throws Exception if text is null or not in that form
	 */
	public Message(String text) throws Exception {
		if (text == null) {
			throw new IllegalArgumentException("message text is null");
		}
		int pos = 0;
		int length = text.length();
		while (pos < length) {
			int eq = text.indexOf('=', pos);
			if (eq < 0) {
				throw new IllegalArgumentException("bad message text at " + pos + ": " + text);
			}
			String key = text.substring(pos, eq);
			if (CONTENT_KEY.equals(key)) {
				content = text.substring(eq + 1);
				break;
			}
			int end = text.indexOf(';', eq + 1);
			if (end < 0) {
				end = length;
			}
			String value = text.substring(eq + 1, end);
			if ("type".equals(key)) {
				type = Integer.parseInt(value);
			} else if ("from".equals(key)) {
				from = Long.parseLong(value);
			} else if ("to".equals(key)) {
				to = new ArrayList<Long>();
				if (value.length() > 0) {
					for (String id : value.split(",")) {
						to.add(Long.valueOf(id));
					}
				}
			} else if ("sendTime".equals(key)) {
				sendTime = new Date(Long.parseLong(value));
			} else {
				throw new IllegalArgumentException("unknown key \"" + key + "\" in message text: " + text);
			}
			pos = end + 1;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	/**
	 * The recipients. A new message has an empty list; setTo(long) makes it one element.
	 */
	public List<Long> getTo() {
		return to;
	}

	/** Makes the single user id the whole recipient list. */
	public void setTo(long to) {
		ArrayList<Long> list = new ArrayList<Long>(1);
		list.add(Long.valueOf(to));
		this.to = list;
	}

	/** Replaces the recipient list with a copy of the given one (null gives an empty list). */
	public void setTo(List<Long> to) {
		this.to = to == null ? new ArrayList<Long>() : new ArrayList<Long>(to);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * The text form read by Message(String); see the class comment.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type=").append(type);
		sb.append(";from=").append(from);
		sb.append(";to=");
		if (to != null) {
			for (int i = 0; i < to.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(to.get(i));
			}
		}
		if (sendTime != null) {
			sb.append(";sendTime=").append(sendTime.getTime());
		}
		if (content != null) {
			sb.append(';').append(CONTENT_KEY).append('=').append(content);
		}
		return sb.toString();
	}
}
