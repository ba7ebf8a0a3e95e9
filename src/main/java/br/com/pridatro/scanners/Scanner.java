/*
 * Wraps a native scanner handle: capture control and ID lookups pass hScanner to native methods,
 * and image events are routed to a single registered ImageScanned listener. The static block calls
 * NativeManager.loadDefault before any native method runs.
 */
package br.com.pridatro.scanners;

import br.com.pridatro.images.NImage;
import br.com.pridatro.library.NativeManager;

public class Scanner {
    static
    {
        NativeManager.loadDefault();
    }

    static private enum ScanEventKind
    {
        ImageScanned
    }

    static private class ScanEvent
    {
        ScanEventKind kind;
        NImage image;
    }

    static private class Callbacks
    {
    	 ImageScanned imageScanned;
    }

    /**
     * Native handle supplied at construction; every native call here is keyed by it.
     */
    private long hScanner;

	

    Scanner(long h)
    {
        hScanner = h;
    }

    @Override
	public String toString() 
    {
        // Calls into native code each time, so even printing a Scanner makes a native call.
        return getID();
    }

    public String getID()
    {
    	return innerGetID(hScanner);
    }

    public void startCapturing()
    {
    	innerStartCapturing(hScanner);
    }

    public void stopCapturing()
    {
    	innerStopCapturing(hScanner);
    }

    public boolean isCapturing()
    {
    	return innerIsCapturing(hScanner);
    }

    private Callbacks cb = new Callbacks();

    public void setImageScannedCallback(ImageScanned scanning)
    {
        // Only one listener is kept; a new call replaces the old one, and null stops delivery.
        cb.imageScanned = scanning;
    }

    private void fireEvent(ScanEvent pScanEvent)
    {
        switch (pScanEvent.kind)
        {
           case ImageScanned:
                if (cb.imageScanned != null)
                {
                	// The ID is set first so the listener knows the source when the image arrives;
                	// with no listener the event is dropped.
                	cb.imageScanned.setCurrScanner(getID());
                	cb.imageScanned.imageScannedCallback(pScanEvent.image);
                }
                break;
        }
    }

    

       private static Class getEventClass()
       {
           return ScanEvent.class;
       }
       private static Class getEventKindClass()
       {
           return ScanEventKind.class;
       }
       private static Class getImageClass()
       {
           return NImage.class;
       }
   

   

    private native void  innerStartCapturing(long hScanner);
    private native void  innerStopCapturing(long hScanner);
    private native boolean  innerIsCapturing(long hScanner);
    private native String  innerGetID(long hScanner);

}
