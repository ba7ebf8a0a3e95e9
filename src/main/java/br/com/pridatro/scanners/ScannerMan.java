/*
 * Opens the native scanner manager: initialize() looks for the attached devices, getScanners()
 * wraps each native handle in a Scanner, and finalize() releases them. The static block calls
 * NativeManager.loadDefault before any native method runs.
 */
package br.com.pridatro.scanners;

import br.com.pridatro.library.NativeManager;

public class ScannerMan {
    static
    {
        NativeManager.loadDefault();
    }

    public void initialize() throws ScanManException
    {
        if (!innerInitialize())
        {
            throw new ScanManException("cannot initialize the scanner manager");
        }
    }

    public Scanner[] getScanners()
    {
        long[] handles = innerGetScanners();
        Scanner[] scanners = new Scanner[handles.length];
        for (int i = 0; i < handles.length; i++)
        {
            scanners[i] = new Scanner(handles[i]);
        }
        return scanners;
    }

    public void finalize()
    {
        innerRelease();
    }

    private native boolean innerInitialize();
    private native long[] innerGetScanners();
    private native void innerRelease();
}
