/*
 * Reads and writes files in a format made of a 20-byte 0xFF header followed by content XORed byte
 * by byte with one constant. openFile streams a file into an office output stream and decrypts
 * only when isEncryptFile finds the header. saveFile always writes the header and encrypted
 * content, so its output is detected as encrypted.
 */
package com.ue.asf.wps.util;

import android.os.RemoteException;

import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import xsf.util.Log;

public class EncryptClass {
	// An encrypted file starts with a 20-byte header of 0xFF bytes
	public static boolean isEncryptFile(String inPath) {
		if (inPath != null) {
			File file = new File(inPath);
			// Null paths, missing files and files shorter than the header count as plain.
			if (file.exists() && file.length() >= 20) {
				byte[] byHead = new byte[20];
				int charmax = 20;
				try {
					FileInputStream fs = new FileInputStream(file);
					// If reading fails, the buffer stays zero-filled and the check below returns
					// false.
					fs.read(byHead);
					fs.close();
				} catch (IOException e) {
					Log.e(e);
				}
				for (int i = 0; i < charmax; i++) {
					// 0xFF is -1 as a signed Java byte.
					if (byHead[i] != -1) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	public static int openFile(String inPath, OfficeOutputStream outputStream)
			throws RemoteException {
		// Returns 0 on success and -1 on any IOException.
		int result = 0;
		boolean bEncrypt = isEncryptFile(inPath);
		byte[] buf = new byte[64 * 1024];

		FileInputStream fs = null;
		try {
			fs = new FileInputStream(new File(inPath));

			if (bEncrypt) {
				// Skips the header so that only content is decrypted.
				fs.read(new byte[20]);
			}

			while (true) {
				int len = fs.read(buf);
				if (len <= 0) {
					break;
				}
				if (bEncrypt) {
					// XOR works per byte, so chunk boundaries do not matter.
					decryptBuffer(buf, len);
				}
				outputStream.write(buf, 0, len);
			}

			fs.close();
			outputStream.close();
		} catch (IOException e) {
			Log.e(e);
			result = -1;
		}

		return result;
	}
	public static int saveFile(OfficeInputStream inputStream, String outPath)
			throws RemoteException {
		// Stays -1 for a null stream or any IOException.
		int result = -1;
		if (inputStream != null) {
			byte[] buf = new byte[64 * 1024];
			byte[] head = new byte[20];
			FileOutputStream fs = null;
			try {
				fs = new FileOutputStream(outPath);
				for (int i = 0; i < 20; i++) {
					head[i] = (byte) 0xFF;
				}
				fs.write(head);

				int[] len = new int[1];
				// The byte count comes back through len[0]. A negative return or a zero count ends
				// the loop.
				while (inputStream.read(buf, len) >= 0) {
					if (len[0] <= 0) {
						break;
					}
					encryptBuffer(buf, len[0]);
					fs.write(buf, 0, len[0]);
				}
				fs.close();
				result = 0;
			} catch (IOException e) {
				Log.e(e);
			} finally {
				// Also closed when writing or reading failed; a second close does nothing.
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						Log.e(e);
					}
				}
			}
		}

		return result;
	}

	private static void encryptBuffer(byte[] buf, int len) {
		if (buf == null || len <= 0) {
			return;
		}

		final byte encryptxor = 0x7A;
		for (int i = 0; i < len; i++) {
			// XOR with the same constant undoes itself: 0x41 becomes 0x3B and then 0x41 again, so
			// decryptBuffer is the exact inverse.
			buf[i] ^= encryptxor;
		}
	}

	private static void decryptBuffer(byte[] buf, int len) {
		if (buf == null || len <= 0) {
			return;
		}

		final byte decryptxor = 0x7A;
		for (int i = 0; i < len; i++) {
			buf[i] ^= decryptxor;
		}
	}
}
