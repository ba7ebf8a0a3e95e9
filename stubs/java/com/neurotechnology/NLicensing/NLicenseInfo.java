/*
 * STAND-IN for the licence information of the licence server's client library.
 * Nothing is ever obtained, so it holds no serial number and no distributor.
 */
package com.neurotechnology.NLicensing;

public class NLicenseInfo {

	public boolean isObtained() {
		return false;
	}

	public String getSerialNumber() {
		return null;
	}

	public int getDistributorId() {
		return 0;
	}
}
