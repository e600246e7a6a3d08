/*
 * Stand-in for the WPS Office client SDK's AIDL stream the WPS app hands a third-party app to read
 * a document from (the SDK is not served by any registry). Only the members EncryptClass calls.
 */
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeOutputStream {
	void write(byte[] buf, int off, int len) throws RemoteException;

	void close() throws RemoteException;
}
