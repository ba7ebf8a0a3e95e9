/*
 * Builds an NFRecord by hand from a 46-byte array and checks that each item getter decodes the
 * minutiae, cores, deltas and double cores the bytes hold.
 */
package br.com.pridatro.templates;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import br.com.pridatro.library.NativeManager;

public class NFRecordTest {

	static {
		// The native library is loaded once per class before any NFRecord is built.
		NativeManager.loadDefault();
	}

	/** A record as the extractor lays it out: 20 header bytes, then the items of each kind. */
	@Test
	public void itemGettersReturnTheItemsTheRecordHolds() {
		// Size 20 + 2*5 + 5 + 7 + 4 = 46: a 20-byte header, then two 5-byte minutiae, a 5-byte
		// core, a 7-byte delta and a 4-byte double core.
		byte[] data = new byte[20 + 2 * 5 + 5 + 7 + 4];
		data[0] = 'N'; data[1] = 'K'; data[2] = 'F'; data[3] = 'R';
		// Bytes 8 to 11 are the item counts in order: 2 minutiae, 1 core, 1 delta, 1 double core.
		data[8] = 2; data[9] = 1; data[10] = 1; data[11] = 1;
		// Coordinates are 16-bit little-endian, so 0x2C, 1 is 0x012C = 300. Angles are single
		// bytes read unsigned, so (byte) 200 comes back as 200.
		byte[] items = {
				10, 0, 20, 0, 30, // minutia (10, 20) angle 30
				(byte) 0x2C, 1, 5, 0, (byte) 200, // minutia (300, 5) angle 200
				40, 0, 50, 0, 60, // core
				70, 0, 80, 0, 1, 2, 3, // delta
				90, 0, 100, 0 }; // double core
		System.arraycopy(items, 0, data, 20, items.length);
		NFRecord record = new NFRecord(data);

		Minutia[] ms = record.getMinutias();
		assertEquals(2, ms.length);
		// The second minutia is checked in full: x 300, y 5, angle 200.
		assertEquals(300, ms[1].getX());
		assertEquals(5, ms[1].getY());
		assertEquals(200, ms[1].getAngle());
		assertEquals(10, ms[0].getX());
		Core c = record.getCores()[0];
		assertEquals(40 + 50 + 60, c.getX() + c.getY() + c.getAngle());
		Delta d = record.getDeltas()[0];
		assertEquals("70 80 1 2 3", d.getX() + " " + d.getY() + " " + d.getAngle1() + " " + d.getAngle2() + " " + d.getAngle3());
		DoubleCore dc = record.getDoubleCores()[0];
		assertEquals(90, dc.getX());
		assertEquals(100, dc.getY());
	}
}
