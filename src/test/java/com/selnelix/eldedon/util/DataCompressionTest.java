package com.selnelix.eldedon.util;

import static org.junit.Assert.*;

import java.util.zip.DataFormatException;

import org.junit.Test;

public class DataCompressionTest {

	@Test
	public void roundTrips() throws DataFormatException {
		DataCompression compression = new DataCompression();
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < 50; i++)
			lines.append("linha ").append(i).append(" do registro\n");
		String[] texts = {"a", "abc", lines.toString(), "Médio Esquerdo, Polegar, ção ß € 指紋"};
		for (String text : texts) {
			String packed = compression.compress(text);
			assertEquals(text, compression.decompress(text.length() * 4, packed));
			assertEquals(packed, compression.compress(new StringBuffer(text)));
		}
		String packed = compression.compress("Médio é áêç", "ISO-8859-1");
		assertEquals("Médio é áêç", compression.decompress(100, packed, "ISO-8859-1"));
		// the size caps the output
		assertEquals("linha", compression.decompress(5, compression.compress(lines.toString())));
	}

	@Test(expected = DataFormatException.class)
	public void badDataIsRefused() throws DataFormatException {
		new DataCompression().decompress(100, "\u0007 not deflate data");
	}
}
