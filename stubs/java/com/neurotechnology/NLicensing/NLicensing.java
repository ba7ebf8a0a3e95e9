/*
 * STAND-IN for the licence server's client library, which cannot be had here.
 * It always refuses: no licence is ever obtained, whatever the server, port or product.
 */
package com.neurotechnology.NLicensing;

public class NLicensing {

	public static boolean licenseObtain(String server, String port, String products) {
		return false;
	}

	public static void licenseRelease(String products) {
	}
}
