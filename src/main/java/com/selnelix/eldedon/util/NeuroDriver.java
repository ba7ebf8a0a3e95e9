/*
 * Supplies native library file lists and download locations for Windows biometric drivers. The
 * choice between 32-bit and 64-bit follows whether the os.arch property contains "64". It
 * overrides the AbstractDriverHandling hooks to report the file list, the version file name, the
 * server path and the directory to create. The architecture check runs once, when the class is
 * loaded, and picks which file set every method returns.
 */
package com.selnelix.eldedon.util;

import java.io.File;

public class NeuroDriver extends AbstractDriverHandling{
	/**
	 * Holds the same file names, in the same order, as the Driver enum constants.
	 */
	static final String[] DRIVER_WINDOWS_NEUROTEC = {
		"NCore.dll",
		"NLicensing.dll",
		"NImages.dll",
		"NDeviceManager.dll",
		"NTemplates.dll",
		"NExtractors.dll",
		"NMatchers.dll",
		"NCluster.dll",
		"FPScannerManCom.dll",
		"NeurotecJavaNative.dll"
	};
	static final String[] DRIVER_WINDOWS_PRIDATRO_AFD_32 = {
		"FPLib.dll",
		"ftrScanAPI.dll",
		"NBioBSP.dll",
		"NkExtract.dll",
		"nkfpweb.dll",
		"nkr_cisfutronic.dll",
		"nkr_lumidigm.dll",
		"nkr_nitgen.dll",
		"nkr_virdi.dll",
		"UCBioBSP.dll",
		"VHMLib.dll"
	};
	static final String[] DRIVER_WINDOWS_PRIDATRO_AFD_64 = {
		"FPLib.dll",
		"ftrScanAPI.dll",
		"NBioBSP.dll",
		"NkExtract.dll",
		"nkfpweb.dll",
		"nkr_cisfutronic_64.dll",
		"nkr_lumidigm_64.dll",
		"nkr_nitgen_64.dll",
		"nkr_virdi_64.dll",
		"UCBioBSP.dll",
		"VHMLib.dll"
	};
	/**
	 * Both architecture sets list the same eleven files, except that four nkr_ libraries carry a
	 * _64 suffix on 64-bit.
	 */
	private static final String[] DRIVER_WINDOWS = (System.getProperty("os.arch").contains("64") 
														? DRIVER_WINDOWS_PRIDATRO_AFD_64 : DRIVER_WINDOWS_PRIDATRO_AFD_32);
	private static final String VERSION_FILE_PROPERTIES = "versionFile.dll";
	
	/**
	 * Builds a path from the user home, .neurotec_2 and a Win64_x64 or Win32_x86 folder, ending
	 * with the last entry of the chosen set, VHMLib.dll. For example, with os.arch amd64 the
	 * result ends in .neurotec_2/Win64_x64/VHMLib.dll.
	 */
	public static String getDefaultDriver() {
		StringBuilder buf = new StringBuilder();
		buf.append(System.getProperty("user.home"));
		buf.append(System.getProperty("file.separator"));
		buf.append(".neurotec_2");
		buf.append(System.getProperty("file.separator"));
		buf.append("Win");
		buf.append(System.getProperty("os.arch").contains("64") ? "64_x64" : "32_x86");
		buf.append(System.getProperty("file.separator"));
		buf.append(DRIVER_WINDOWS[DRIVER_WINDOWS.length-1]);
		return buf.toString();
	}
	@Override
	public StringBuilder getServerLocation(String serverLocation){
		StringBuilder serverLocationBuilder = new StringBuilder(serverLocation);
		
		// serverLocation must be non-empty, because charAt(length-1) throws on an empty string. A
		// missing trailing slash is added, so "base" and "base/" both become
		// "base/driver/Win64_x64/" on 64-bit.
		if(serverLocationBuilder.charAt(serverLocationBuilder.length()-1) != '/')
			serverLocationBuilder.append("/");
		// diretório de destino dos drivers
		serverLocationBuilder.append("driver/Win");
		// arquitetura
		serverLocationBuilder.append(System.getProperty("os.arch").contains("64") ? "64_x64/" : "32_x86/");
		return serverLocationBuilder;
	}
	@Override
	public String[] listFiles(){
		// Returns the shared static array itself, so any change a caller makes to it affects every
		// later call.
		return DRIVER_WINDOWS;
	}
	@Override
	public String versionFileProperties() {
		return VERSION_FILE_PROPERTIES;
	}
	@Override
	public String[] listAllFiles() {
		// Returns the same array as listFiles.
		return listFiles();
	}
	@Override
	public void recreateDirectories() {
		File path = new File(this.getHomeDirectory());
		// The result of mkdirs is ignored, so a directory that already exists or cannot be created
		// is not reported.
		path.mkdirs();
	}
}
