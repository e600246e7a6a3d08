/*
 * Stand-in for the WPS Office client SDK's AIDL stream the WPS app hands a third-party app when it
 * saves a document (the SDK is not served by any registry). Only the member EncryptClass calls.
 */
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeInputStream {
	/** Reads up to buf.length bytes into buf; the count is put in len[0]; a negative return is the end. */
	int read(byte[] buf, int[] len) throws RemoteException;
}
