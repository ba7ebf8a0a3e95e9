/*
 * Callback pair Scanner uses to report a scanned image and its source.
 */
package br.com.pridatro.scanners;

import br.com.pridatro.images.NImage;

public interface ImageScanned {
	void imageScannedCallback(NImage image);
	void setCurrScanner(String scanner_id);
}
