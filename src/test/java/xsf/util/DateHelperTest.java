/*
 * Checks DateHelper's calendar helpers: results relative to today for month, quarter and week
 * boundaries, then fixed dates for day offsets and for parsing a Date.toString form with a zone.
 */
package xsf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateHelperTest {

	@Test
	public void periodsAndOffsetsCountWholeDaysMonthsAndYears() {
		Calendar c = Calendar.getInstance();
		c.setTime(DateHelper.getFirstDayOfNextMonth());
		assertEquals(1, c.get(Calendar.DATE));

		c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		// month / 3 * 3 gives the first month of the current quarter. For example, May (4) gives 3
		// (April), and adding 2 gives June, the quarter's last month.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
		assertTrue(DateHelper.isThisNMonth(c.getTime(), 3));
		c.add(Calendar.MONTH, 2);
		assertTrue(DateHelper.isThisNMonth(c.getTime(), 3));

		// The start of next week must be exactly 7 days after the start of this week.
		assertEquals(7, DateHelper.getOffsetDay(DateHelper.getFirstDayOfNextWeek().getTime(), DateHelper.getFirstDayOfWeek().getTime()));
		c.setTime(DateHelper.getFirstDayOfWeek());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		assertTrue(DateHelper.isThisWeek(c.getTime()));
		c.add(Calendar.DATE, 7);
		assertFalse(DateHelper.isThisWeek(c.getTime()));

		long y2020 = new GregorianCalendar(2020, 0, 1).getTimeInMillis(), y2022 = new GregorianCalendar(2022, 0, 1).getTimeInMillis();
		// 2020 is a leap year, so 366 + 365 = 731 days. Swapping the arguments gives -731.
		assertEquals(731, DateHelper.getOffsetDay(y2022, y2020));
		assertEquals(-731, DateHelper.getOffsetDay(y2020, y2022));
		// 12:30 at GMT+08:00 is 04:30 UTC. That is 1577836800000 (midnight UTC) plus 16200000 ms.
		assertEquals(new Date(1577853000000L), DateHelper.parseDateTime("Wed Jan 01 12:30:00 GMT+08:00 2020"));
	}
}
