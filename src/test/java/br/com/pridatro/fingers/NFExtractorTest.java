/*
 * Runs NFExtractor on synthetic 128x128 images and checks the records it returns. Ring images with
 * different centres must give records that carry the requested position and hold different
 * minutiae. The same image must save to identical bytes. A flat grey image must score lower
 * quality and give no minutiae.
 */
package br.com.pridatro.fingers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import br.com.pridatro.images.NImage;
import br.com.pridatro.templates.Minutia;
import br.com.pridatro.templates.NFRecord;

public class NFExtractorTest {

	static final int SIZE = 128;

	/** Ridges: concentric rings around (cx, cy), with a white bar cut across them. */
	static NImage rings(int cx, int cy) {
		byte[] p = new byte[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// Brightness follows the distance r from the centre with a period of 9 pixels, so
				// each ring is about 9 pixels wide. 128 + 127*cos stays between 1 and 255.
				double r = Math.hypot(x - cx, y - cy);
				// Columns 41 to 55 are forced to white, cutting every ring; the cut ridge ends
				// give the extractor minutiae to find.
				boolean gap = x > 40 && x < 56;
				p[y * SIZE + x] = (byte) (gap ? 255 : 128 + 127 * Math.cos(2 * Math.PI * r / 9));
			}
		}
		return new NImage(SIZE, SIZE, p);
	}

	static NImage flat() {
		byte[] p = new byte[SIZE * SIZE];
		Arrays.fill(p, (byte) 200);
		return new NImage(SIZE, SIZE, p);
	}

	static NFRecord extract(NImage image, Position position) {
		return new NFExtractor().ExtractFromUnpackedImage(image, position, ImpressionType.nfitLiveScanPlain);
	}

	static int[] coords(Minutia[] ms) {
		// Flattens the minutiae to x, y, angle triples, so that Arrays.equals can compare two
		// records' minutiae by value.
		int[] c = new int[ms.length * 3];
		for (int i = 0; i < ms.length; i++) {
			c[3 * i] = ms[i].getX();
			c[3 * i + 1] = ms[i].getY();
			c[3 * i + 2] = ms[i].getAngle();
		}
		return c;
	}

	@Test
	public void differentImagesGiveTheirPositionAndDifferentMinutiae() {
		NFRecord a = extract(rings(64, 64), Position.nfpRightIndex);
		NFRecord b = extract(rings(30, 90), Position.nfpLeftThumb);

		assertEquals(Position.nfpRightIndex, a.getPosition());
		assertEquals(Position.nfpLeftThumb, b.getPosition());
		assertTrue(a.getMinutias().length > 0);
		assertTrue(b.getMinutias().length > 0);
		assertFalse(Arrays.equals(coords(a.getMinutias()), coords(b.getMinutias())));
	}

	@Test
	public void sameImageGivesEqualRecords() {
		assertArrayEquals(extract(rings(64, 64), Position.nfpRightThumb).save(),
				extract(rings(64, 64), Position.nfpRightThumb).save());
	}

	@Test
	public void flatImageHasLowerQualityThanRidges() {
		int flat = extract(flat(), Position.nfpRightThumb).getQuality();
		int ridges = extract(rings(64, 64), Position.nfpRightThumb).getQuality();

		assertTrue(flat + " < " + ridges, flat < ridges);
		// Once the quality comparison passes, the flat image must also yield no minutiae at all.
		assertEquals(0, extract(flat(), Position.nfpRightThumb).getMinutias().length);
	}
}
