/*
 * Checks that LicenseLoader stops after the set number of refused obtain attempts with
 * TimeoutException, and that release still runs afterwards. Here the product is the
 * PRODUCT_EXTRACTOR_BSS constant, and the printed attempt log is read from the captured
 * System.out.
 */
package com.selnelix.neurotec.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

/** The licence server stand-in always refuses. */
public class LicenseLoaderTest {

	@Test
	public void obtainRetriesThenTimesOutAndReleaseRuns() {
		// The test expects the last argument, 2, to cap the attempts, so "tentativa -> 3" must
		// never appear.
		LicenseLoader loader = new LicenseLoader("localhost", 5000, LicenseLoader.PRODUCT_EXTRACTOR_BSS, 2);
		loader.setTimeToWait(1000);
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			loader.obtain(true);
			fail("a licence was obtained");
		} catch (TimeoutException expected) {
			assertEquals("cannot obtain license!!", expected.getMessage());
		} finally {
			// Restored in finally so a failed assertion cannot leave System.out captured.
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("tentativa -> 2"));
		assertFalse(out.toString().contains("tentativa -> 3"));
		loader.release();
	}
}
