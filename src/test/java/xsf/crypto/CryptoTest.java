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
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5X.getMD5("abc"));
		assertEquals("YWJjZA==", new String(BASE64.encode("abcd".getBytes())));
		String swapped = BASE64X.encode("abcd");
		assertEquals("WYjJAZ==", swapped);
		assertEquals("abcd", BASE64X.decode(swapped));
	}
}
