/*
 * A subtype of IOException, so any catch of IOException also catches it.
 */
package com.ue.box.cordova.plugin.nfc;

import java.io.IOException;

/**
 * 标签应答的错误（ISO 15693 错误标志或长度不符）
 */
public class ErrorException extends IOException {

	public ErrorException(String message) {
		super(message);
	}
}
