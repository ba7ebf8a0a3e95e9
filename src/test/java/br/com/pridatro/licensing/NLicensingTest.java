/*
 * With licensing pointed at localhost:5000, the check must not return OK and obtaining a licence
 * must return false.
 */
package br.com.pridatro.licensing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Date;

import org.junit.Test;

public class NLicensingTest {

	@Test
	public void licenceServerRefuses() {
		assertNotEquals(NLicenseType.OK, NLicensing.licenseCheck(new Date(), "localhost:5000"));
		assertFalse(NLicensing.licenseObtain(new Date(), "localhost:5000"));
	}
}
