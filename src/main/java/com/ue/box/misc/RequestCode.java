/*
 * Holds a single public integer constant, PDF_VIEWER, for callers to share.
 */
package com.ue.box.misc;

public class RequestCode {
	public static final int PDF_VIEWER = 20001;
}
