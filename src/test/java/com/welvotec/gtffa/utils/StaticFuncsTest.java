/*
 * Checks StaticFuncs' validators for IP addresses, phone numbers, identity numbers and digit
 * strings, and its date helpers for day gaps, second gaps, time lags, month lengths and date
 * equality.
 */
package com.welvotec.gtffa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticFuncsTest
{
	@Test
	public void validations()
	{
		assertTrue(StaticFuncs.isIPAddress("192.168.1.10"));
		// An octet above 255 and an address of only three parts are both rejected.
		assertFalse(StaticFuncs.isIPAddress("256.1.1.1"));
		assertFalse(StaticFuncs.isIPAddress("1.2.3"));

		assertTrue(StaticFuncs.isPhoneNumberValid("13812345678"));
		assertTrue(StaticFuncs.isPhoneNumberValid("010-12345678"));
		assertFalse(StaticFuncs.isPhoneNumberValid("138123"));
		// Too few digits, or an eleven-digit number starting with 2, are rejected.
		assertFalse(StaticFuncs.isPhoneNumberValid("23812345678"));

		// The trailing check character is accepted as upper or lower case x. A wrong final
		// character or a month of 13 fails, while the 15-digit form passes.
		assertTrue(StaticFuncs.isSfzNumberValid("11010519491231002X"));
		assertTrue(StaticFuncs.isSfzNumberValid("11010519491231002x"));
		assertFalse(StaticFuncs.isSfzNumberValid("110105194912310021")); // 校验码错
		assertFalse(StaticFuncs.isSfzNumberValid("11010519491331002X")); // 13 月
		assertTrue(StaticFuncs.isSfzNumberValid("110105491231002"));

		assertTrue(StaticFuncs.isDigitOnly("0123"));
		assertFalse(StaticFuncs.isDigitOnly("12a"));
		// An empty string is not counted as digits only.
		assertFalse(StaticFuncs.isDigitOnly(""));
		// Both return the index of the first matching character: 2 in each case.
		assertEquals(2, StaticFuncs.findFirstNoDigit("12号"));
		assertEquals(2, StaticFuncs.findFirstDigit("ab3"));
	}

	@Test
	public void dates()
	{
		// The gap is signed: swapping the two dates gives -2. Across the end of a leap-year
		// February the gap is 2 days.
		assertEquals(2, StaticFuncs.getDayGapCount("yyyy.MM.dd", "2024.02.28", "2024.03.01"));
		assertEquals(-2, StaticFuncs.getDayGapCount("yyyyMMdd", "20240301", "20240228"));
		// One hour and one second give 3601 seconds.
		assertEquals(3601L, StaticFuncs.getDayGapCountBySecond("yyyyMMddHHmmss", "20240101000000", "20240101010001"));
		// GetTimeLag returns milliseconds, here 2000 for two seconds.
		assertEquals(2000L, StaticFuncs.GetTimeLag("2024-01-01 10:00:00", "2024-01-01 10:00:02", "yyyy-MM-dd hh:mm:ss"));

		// February has 29 days in a leap year and 28 otherwise, and December has 31.
		assertEquals(29, StaticFuncs.getLastDay("2024", "02"));
		assertEquals(28, StaticFuncs.getLastDay("2023", "02"));
		assertEquals(31, StaticFuncs.getLastDay("2023", "12"));

		assertTrue(StaticFuncs.isDecideDate("20240101", "20240101"));
		assertFalse(StaticFuncs.isDecideDate("20240102", "20240101"));
	}
}
