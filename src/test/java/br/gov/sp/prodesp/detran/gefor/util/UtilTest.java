/*
 * Checks that Util encrypts and decrypts text sent as Base64, and that decrypting a string that is
 * not a valid cipher gives null.
 */
package br.gov.sp.prodesp.detran.gefor.util;

import static org.junit.Assert.*;

import org.junit.Test;

import com.selnelix.eldedon.util.Base64;

public class UtilTest {

	@Test
	public void encryptsAndDecryptsThroughBase64() {
		String text = "inscricao=123;dedo=3;ação";
		byte[] cipher = new Util(text).encript();
		assertNotNull(cipher);
		String base64 = new String(Base64.encodeBase64(cipher));
		// The digits 123 from the plain text must not appear in the Base64 of the cipher.
		assertFalse(base64.contains("123"));
		assertEquals(text, new Util(base64).decrypt());
	}

	@Test
	public void invalidCipherGivesNull() {
		assertNull(new Util("bm90IGEgY2lwaGVy").decrypt());
	}
}
