package xsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class CoreTest {

	@Test
	public void valuesCompareParseAndSerialise() {
		assertTrue(Value.compareTo("abc", ">", null));
		assertFalse(Value.equals("abc", null));
		assertTrue(Value.compareTo(new Date(2000), ">", new Date(1000)));
		assertTrue(Value.compareTo(2.5f, ">=", 1.5f));
		assertTrue(Value.compareTo((short) 3, ">", (short) 2));
		assertEquals((short) 3, Value.get(3.0f, short.class));
		assertTrue(Value.compareTo((short) 3, "=", 3.0f));
		// Date.toString() in a GMT zone, at half past twelve
		assertEquals(1714566600000L, Value.getDate("Wed May 01 12:30:00 GMT 2024").getTime());
		assertEquals("\"it\\u0027s C:\\\\tmp\"", Value.getJSONValue("it's C:\\tmp"));
		assertEquals("<t>a &amp; b &lt;c&gt;</t>", Value.getXMLValue("t", "a & b <c>"));
		assertNotEquals("添加", Action.getName(Action.None));
	}
}
