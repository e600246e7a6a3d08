/*
 * A callback with one message's id, address, body, date and type.
 */
package com.ue.asf.sms;

import java.util.Date;

/**
 * SMSReader 每读到一条短信回调一次
 */
public interface OnReadSMSLisenter {
	void read(String id, String address, String body, Date date, int type);
}
