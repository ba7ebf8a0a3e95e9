/*
 * Checks that saving a grey image as BMP and loading it back keeps its width, height and every
 * pixel byte.
 */
package br.com.pridatro.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NImageTest {

	@Test
	public void bmpRoundTripKeepsSizeAndPixels() {
		// 5 pixels wide, so each BMP row needs padding
		int w = 5, h = 3;
		byte[] pixels = new byte[w * h];
		for (int i = 0; i < pixels.length; i++) {
			// i*17 for i from 0 to 14 gives 15 distinct values from 0 to 238, so padding read as
			// pixels or a shifted row would change the array.
			pixels[i] = (byte) (i * 17);
		}
		byte[] bmp = new NImage(w, h, pixels).save(NImageFormat.BMP);

		NImage loaded = new NImage(bmp, NImageFormat.BMP);

		assertEquals(w, loaded.getWidth());
		assertEquals(h, loaded.getHeight());
		assertArrayEquals(pixels, loaded.getData());
	}
}
