/*
 * STAND-IN for the WPS Office third-party SDK's stream a saved document is read from (the WPS
 * app passes it in through its service; not served by any registry). Only the member
 * com.ue.asf.wps.util.EncryptClass calls: read fills buffer, puts the byte count in length[0],
 * and returns a negative value at the end.
 */
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeInputStream {
	int read(byte[] buffer, int[] length) throws RemoteException;
}
