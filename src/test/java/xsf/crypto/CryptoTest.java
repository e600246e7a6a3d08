/*
 * Checks fixed outputs of the MD5 and Base64 helpers and their X variants. MD5X gives a different
 * hex string for "abc" than MD5 and leaves its input array unchanged. BASE64X.decode restores
 * "abcd" from its own encoding.
 */
package xsf.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

	@Test
	public void md5AndBase64GiveTheirResults() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
		byte[] abc = "abc".getBytes();
		assertEquals("01909850d23cb04f96d67d3fe128727f", MD5X.getMD5(abc));
		assertEquals("abc", new String(abc));
		assertEquals("YWJjZA==", new String(BASE64.encode("abcd".getBytes())));
		String swapped = BASE64X.encode("abcd");
		assertEquals("WYjJAZ==", swapped);
		assertEquals("abcd", BASE64X.decode(swapped));
	}
}
