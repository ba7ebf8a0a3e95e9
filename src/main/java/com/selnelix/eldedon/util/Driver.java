/*
 * Names a fixed set of native library files and resolves each one against a directory the caller
 * chooses.
 */
package com.selnelix.eldedon.util;

import java.io.File;

public enum Driver {
	NCORE("NCore.dll"),
	NLICENSING("NLicensing.dll"),
	NIMAGES("NImages.dll"),
	NDEVICEMANAGER("NDeviceManager.dll"),
	NTEMPLATES("NTemplates.dll"),
	NEXTRACTORS("NExtractors.dll"),
	NMATCHERS("NMatchers.dll"),
	NCLUSTER("NCluster.dll"),
	FPSCANNERMANCOM("FPScannerManCom.dll"),
	NEUROTECJAVANATIVE("NeurotecJavaNative.dll");
	
	private String filename;
	
	private Driver(String filename){
		this.filename = filename;
	}
	/**
	 * Only builds the path; nothing here checks that the file exists.
	 */
	public File getFile(File parent){
		return new File(parent, filename);
	}
	/**
	 * Returns the file name instead of the constant name, so string concatenation prints names
	 * such as NCore.dll.
	 */
	public String toString(){
		return filename;
	}
}
