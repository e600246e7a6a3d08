/*
 * STAND-IN for com.NSLogger.NSLoggerClient, the Android client of the NSLogger remote log viewer
 * (third-party code, not available from the package registries used here). It is not that
 * client: it opens no connection and ignores the remote host; it writes every message to the
 * platform log (android.util.Log) instead. Only the members that xsf.util.Log calls exist.
 *
 * xsf.util.Log feeds this client with lines it reads from this process's own logcat. Writing
 * those back to logcat as they are would make them come round again without end, so everything
 * is written under the single tag TAG (the original tag goes into the text), and any message that
 * already carries TAG is dropped.
 */
package com.NSLogger;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NSLoggerClient {

	/** The platform-log tag every forwarded message is written under. */
	private static final String TAG = "NSLoggerClient";

	/** Part keys xsf.util.Log uses: 5 holds the tag, 6 the level and 7 the text. */
	private static final int PART_TAG = 5;
	private static final int PART_LEVEL = 6;
	private static final int PART_MESSAGE = 7;

	/** Sequence numbers for LogMessage, shared by everyone who builds one. */
	public final AtomicInteger nextSequenceNumber = new AtomicInteger(1);

	public NSLoggerClient(Context context) {
	}

	/** Ignored: nothing is sent over the network. */
	public void setRemoteHost(String host, int port, boolean useSSL) {
	}

	/** Writes msg with the given android.util.Log level (anything outside 2..7 becomes INFO). */
	public void log(String tag, int level, String msg) {
		write(tag, level, msg);
	}

	/** Writes the tag, level and text parts of a message built by the caller. */
	public void log(LogMessage message) {
		if (message == null) {
			return;
		}
		Integer level = message.ints.get(PART_LEVEL);
		write(message.strings.get(PART_TAG), level == null ? 0 : level.intValue(),
				message.strings.get(PART_MESSAGE));
	}

	private void write(String tag, int level, String msg) {
		if (msg == null) {
			msg = "";
		}
		if (tag != null && TAG.equals(tag.trim())) {
			return;
		}
		// A whole logcat line passed as the text, e.g. "01-02 03:04:05.678 I/NSLoggerClient( 12): x"
		if (msg.contains("/" + TAG)) {
			return;
		}
		if (level < android.util.Log.VERBOSE || level > android.util.Log.ASSERT) {
			level = android.util.Log.INFO;
		}
		android.util.Log.println(level, TAG, tag == null ? msg : "[" + tag.trim() + "] " + msg);
	}

	/**
	 * One message, built part by part. Parts are stored by key; log(LogMessage) reads the tag,
	 * level and text parts. The type, sequence number and timestamp are not kept: the platform
	 * log stamps and orders its own entries.
	 */
	public class LogMessage {

		private final Map<Integer, String> strings = new HashMap<Integer, String>();
		private final Map<Integer, Integer> ints = new HashMap<Integer, Integer>();

		public LogMessage(int type, int sequenceNumber) {
		}

		public void addString(String value, int key) {
			strings.put(key, value);
		}

		public void addInt16(int value, int key) {
			ints.put(key, value);
		}

		public void addTimestamp(long millis) {
		}
	}
}
