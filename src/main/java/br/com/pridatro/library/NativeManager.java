/*
 * Loads the nkfpweb native library at most once per process.
 */
package br.com.pridatro.library;

public class NativeManager {
	/**
	 * Also set by NetInstall once the library has been loaded from an explicit path, so that a
	 * later loadDefault skips loadLibrary.
	 */
	private static boolean loaded = false;
	
	public static void loadDefault() {
		if (!loaded) {
			System.loadLibrary("nkfpweb");
			loaded = true; 
		}
	}
	
	public static void setLoaded(boolean b){
		loaded = b;
	}
}
