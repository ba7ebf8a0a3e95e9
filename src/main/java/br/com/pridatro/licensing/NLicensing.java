/*
 * Exposes native license checking and obtaining; the static block runs NativeManager.loadDefault
 * before any native method is called.
 */
package br.com.pridatro.licensing;

import br.com.pridatro.library.NativeManager;

import java.util.Date;

public class NLicensing {
	
    static
    {
        NativeManager.loadDefault();        
    }
	
    public static NLicenseType licenseCheck(Date timeStamp, String hostName)
    {
        int r = innerLicenseCheck(timeStamp, hostName);
        // Codes without a matching constant, such as 7 or -1, come back as Error.
        return NLicenseType.valueOfOrdinal(r);
    }

    public static boolean licenseObtain(Date timeStamp, String hostName)
    {
        return licenseObtain(timeStamp, hostName, 30);
    }

    public static native boolean licenseObtain(Date timeStamp, String hostName, int days);

    private static native int innerLicenseCheck(Date timeStamp, String hostName);
	
}
