/*
 * Checks the fixed timestamp text, as in "20240131134507.089" (year, month, day, hour, minute,
 * second, dot, milliseconds), in both directions from Date and Calendar, and that text in any
 * other layout gives null.
 */
package com.selnelix.eldedon.util;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void formatsAndParses() {
		Calendar calendar = new GregorianCalendar(2024, Calendar.JANUARY, 31, 13, 45, 7);
		// Milliseconds are set on their own, and 89 shows zero-padded as ".089".
		calendar.set(Calendar.MILLISECOND, 89);
		assertEquals("20240131134507.089", DateUtil.format(calendar));
		assertEquals("20240131134507.089", DateUtil.format(calendar.getTime()));
		assertEquals(calendar.getTime(), DateUtil.parseDate("20240131134507.089"));
		assertEquals(calendar.getTimeInMillis(), DateUtil.parseCalendar("20240131134507.089").getTimeInMillis());
	}

	@Test
	public void unparsableTextGivesNull() {
		// The day/month/year layout gives null instead of throwing.
		assertNull(DateUtil.parseDate("31/01/2024"));
		assertNull(DateUtil.parseCalendar("31/01/2024"));
	}
}
