/*
 * Drives ScannerMan and Scanner against a BMP image written to a temporary file and named in the
 * NKFPWEB_SCAN_IMAGE system property. The tests then check what a capture delivers. pointScannerAt
 * must run before capturing: it writes the image, sets the property, initializes the manager and
 * keeps the one scanner. stop clears the property and ends any capture left running.
 */
package br.com.pridatro.scanners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.com.pridatro.images.NImage;
import br.com.pridatro.images.NImageFormat;

public class ScannerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ScannerMan man = new ScannerMan();
	private Scanner scanner;

	@After
	public void stop() {
		// Clearing the property keeps the scan image from leaking into the next test.
		System.clearProperty("NKFPWEB_SCAN_IMAGE");
		if (scanner != null) {
			scanner.stopCapturing();
		}
	}

	private Scanner pointScannerAt(byte[] pixels, int w, int h) throws Exception {
		File bmp = tmp.newFile("scan.bmp");
		Files.write(bmp.toPath(), new NImage(w, h, pixels).save(NImageFormat.BMP));
		System.setProperty("NKFPWEB_SCAN_IMAGE", bmp.getPath());
		man.initialize();
		Scanner[] scanners = man.getScanners();
		// With the property set, the manager must report exactly one scanner; it is also stored in
		// the field so stop can end its capture.
		assertEquals(1, scanners.length);
		return scanner = scanners[0];
	}

	static class Listener implements ImageScanned {
		/**
		 * Starts at count 1, so the first delivered image opens the latch and later images change
		 * nothing.
		 */
		final CountDownLatch got = new CountDownLatch(1);
		/**
		 * Written by the callback and read by the test only after the latch opens.
		 */
		volatile NImage image;
		volatile String id;

		public void imageScannedCallback(NImage image) {
			this.image = image;
			got.countDown();
		}

		public void setCurrScanner(String scanner_id) {
			id = scanner_id;
		}
	}

	@Test
	public void startCapturingDeliversTheImageWithTheScannerId() throws Exception {
		// Six grey levels forming a 3x2 image; the delivered data must match them byte for byte.
		byte[] pixels = { 0, 50, 100, (byte) 150, (byte) 200, (byte) 250 };
		Scanner s = pointScannerAt(pixels, 3, 2);
		Listener l = new Listener();
		s.setImageScannedCallback(l);

		s.startCapturing();

		assertTrue(l.got.await(5, TimeUnit.SECONDS));
		// The scanner must tell the listener its own ID through setCurrScanner before or with the
		// image.
		assertEquals(s.getID(), l.id);
		assertEquals(3, l.image.getWidth());
		assertArrayEquals(pixels, l.image.getData());
		assertTrue(s.isCapturing());
		s.stopCapturing();
		assertFalse(s.isCapturing());
	}

	@Test
	public void captureWithoutListenerOrWithoutImageDeliversNothing() throws Exception {
		Scanner s = pointScannerAt(new byte[4], 2, 2);
		s.startCapturing();
		// Captures for 600 ms with no listener set; this must pass without an exception.
		Thread.sleep(600);
		s.stopCapturing();

		// The second capture runs with the property cleared, so there is no image and the latch
		// must stay closed for 600 ms.
		System.clearProperty("NKFPWEB_SCAN_IMAGE");
		Listener l = new Listener();
		s.setImageScannedCallback(l);
		s.startCapturing();
		assertFalse(l.got.await(600, TimeUnit.MILLISECONDS));
	}
}
