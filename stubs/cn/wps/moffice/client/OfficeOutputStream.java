/*
 * STAND-IN for the WPS Office third-party SDK's stream that a document is handed to (the WPS app
 * passes it in through its service; not served by any registry). Only the members
 * com.ue.asf.wps.util.EncryptClass calls.
 */
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeOutputStream {
	void write(byte[] buffer, int offset, int count) throws RemoteException;

	void close() throws RemoteException;
}
