/*
 * Tests EncryptClass as the bridge between disk files and the WPS client's streams. saveFile reads
 * a document from an OfficeInputStream and writes it encrypted; isEncryptFile recognizes such a
 * file; and openFile writes the decrypted bytes to an OfficeOutputStream. A plain file passes
 * through openFile unchanged, and none of these calls leaves the file open.
 */
package com.ue.asf.wps.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

public class EncryptClassTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What the WPS app hands over when it saves, in one chunk. */
	private static OfficeInputStream from(final byte[] doc) {
		return new OfficeInputStream() {
			boolean sent;

			// length[0] carries the byte count. The first call delivers the whole document,
			// assuming the caller's buffer can hold it. Later calls give 0 and return −1 to mark
			// the end.
			public int read(byte[] buffer, int[] length) {
				length[0] = sent ? 0 : doc.length;
				System.arraycopy(doc, 0, buffer, 0, length[0]);
				sent = true;
				return length[0] > 0 ? length[0] : -1;
			}
		};
	}

	/** What the WPS app is given to read a document from. */
	private static byte[] open(String path) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// openFile returns 0 on success. close does nothing because the bytes stay in memory.
		assertEquals(0, EncryptClass.openFile(path, new OfficeOutputStream() {
			public void write(byte[] buffer, int offset, int count) {
				out.write(buffer, offset, count);
			}

			public void close() {
			}
		}));
		return out.toByteArray();
	}

	@Test
	public void savesEncryptedAndOpensDecrypted() throws Exception {
		byte[] doc = "文档内容 document body".getBytes("UTF-8");
		File saved = tmp.newFile("a.doc");
		assertEquals(0, EncryptClass.saveFile(from(doc), saved.getPath()));
		assertTrue(EncryptClass.isEncryptFile(saved.getPath()));
		// The encrypted file is always exactly 20 bytes longer than the document.
		assertEquals(20 + doc.length, saved.length());
		assertArrayEquals(doc, open(saved.getPath()));
		// Saving, checking and opening leave no handle on the file open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(saved.getCanonicalPath().equals(fd.getCanonicalPath()));
		}

		File plain = tmp.newFile("b.doc");
		Files.write(plain.toPath(), "a plain document, not encrypted".getBytes());
		// A file that was never encrypted is not recognized as encrypted, and openFile returns its
		// bytes as they are.
		assertFalse(EncryptClass.isEncryptFile(plain.getPath()));
		assertArrayEquals(Files.readAllBytes(plain.toPath()), open(plain.getPath()));
	}
}
