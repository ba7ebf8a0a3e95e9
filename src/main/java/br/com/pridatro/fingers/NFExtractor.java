/*
 * Wraps a native fingerprint extractor: construction obtains a native handle, and each extraction
 * passes the image, finger position and impression type to native code and wraps the returned
 * bytes in an NFRecord. The static block loads the native library before any native method can
 * run.
 */
package br.com.pridatro.fingers;

import br.com.pridatro.images.NImage;
import br.com.pridatro.library.NativeManager;
import br.com.pridatro.templates.NFRecord;

public class NFExtractor {
	
	private long handle;
	
	public NFExtractor() {
		handle = innerCreateExtractor();
	}

	public NFRecord ExtractFromUnpackedImage(NImage image, Position position, ImpressionType it) {
		byte[] result = innerExtract(image, position, it);
		return new NFRecord(result);
	}

	private native long innerCreateExtractor();
	private native byte[] innerExtract(NImage image, Position position, ImpressionType it);	
	public void finalize() {
	}

	static {
		NativeManager.loadDefault();
	}
}
