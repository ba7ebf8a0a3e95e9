/*
 * Lists, checks and loads the Linux shared libraries the biometric stack needs, all from one
 * directory the caller gives. The static methods work on that directory directly, while the
 * constructors only build a default directory string.
 */
package com.selnelix.eldedon.util;

import java.io.File;

/**
 * Classe utilitária para listar/checar bibliotecas nativas do Biometria Neurotech
 *
 */
public class NeuroDriverUnix {

    private StringBuilder defaultDirectory;
    /**
     * Core libraries come first and libNeurotecJavaNative.so comes last; load follows this order,
     * and getDefaultDriver uses the last entry.
     */
    private static final String[] DRIVER_UNIX = {
    "libNCore.so",
    "libNLicensing.so",
    "libNImages.so",
    "libNTemplates.so",
    "libNExtractors.so",
    "libNMatchers.so",
    "libNCluster.so",
    "libNBiometricStandards.so",
    "libNBiometricTools.so",
    "libNeurotecJavaNative.so",
    };
    
    public NeuroDriverUnix() {
        // The default directory is the user home followed by .neurotec_2, with a separator at the
        // end.
        defaultDirectory = new StringBuilder(System.getProperty("user.home")); 
        defaultDirectory.append(System.getProperty("file.separator"));
        defaultDirectory.append(".neurotec_2");
        defaultDirectory.append(System.getProperty("file.separator"));
    }
    
    public NeuroDriverUnix(String parent) {
        defaultDirectory = new StringBuilder(parent);
    }
    
    /**
     * Joins parent and the last library with the platform separator, giving for example
     * parent/libNeurotecJavaNative.so. A trailing separator on parent gives a doubled one.
     */
    public static String getDefaultDriver(String parent) {
        StringBuilder buf = new StringBuilder(parent);
        buf.append(System.getProperty("file.separator"));
        buf.append(DRIVER_UNIX[DRIVER_UNIX.length-1]);
        return buf.toString();
    }
    
    public static boolean checkAll(String parent) {
        File target;
        
        boolean res = true;
        // Returns true only if every listed file exists. It stops at the first missing file and
        // returns false.
        for(String f :   DRIVER_UNIX ) {
            target = new File(parent,f);
            res = target.exists();
            // para na primeira biblioteca ausente
            if ( !res ) break;
        }
        return res;
    }
    
    /**
     * Tries every library in array order. Each SecurityException or UnsatisfiedLinkError is
     * printed, and loading continues with the next file, so the caller is not told of any failure.
     */
    public static void load(String parent) {
        File target;
        for(String f :   DRIVER_UNIX ) {
            target = new File(parent,f);
            try {
                System.out.printf(">>> NeuroDriverUnix.loadAll() Loading Driver:%s\n",target.toString());
                // System.load needs an absolute path, so parent must be absolute for these loads
                // to succeed.
                System.load(target.toString());
            } catch (SecurityException e) {
                System.out.printf("### NeuroDriverUnix.loadAll() SECURITY EXCEPTION:%s\n",e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                System.out.printf("### NeuroDriverUnix.loadAll() UNSATISFIED LINK ERROR:%s\n",e.getMessage());
            }
        }

    }
}
