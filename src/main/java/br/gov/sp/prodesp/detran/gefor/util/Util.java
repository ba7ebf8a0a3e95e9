/*
 * Encrypts and decrypts text with AES under a key built from a fixed Base64 string. The
 * constructor prepares both directions at once: it keeps the raw text for encript and its
 * Base64-decoded bytes for decrypt. Each method reports any failure as null.
 */
package br.gov.sp.prodesp.detran.gefor.util;

import com.selnelix.eldedon.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Util {
	
	private String chaveSimetrica = new String(Base64.decodeBase64("MUAkJWQmdHJAbkAyMDE3Kw==".getBytes()));
	private String mensagem;
	private SecretKey key;
	private byte[] mensagemEncriptada;
	private byte[] mensagemDescriptada;	
	
	public Util(String mensagem) {		
		this.mensagemEncriptada = Base64.decodeBase64(mensagem.getBytes());
		this.mensagem = mensagem;
	}
			
	
	public byte[] encript(){
		try {

			Cipher cipher = Cipher.getInstance("AES");
			// The key is the string's platform-default bytes; AES needs 16, 24 or 32 of them,
			// otherwise init throws and null comes back.
			key = new SecretKeySpec(chaveSimetrica.getBytes(), "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			mensagemEncriptada = cipher.doFinal(mensagem.getBytes());
			return mensagemEncriptada;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String decrypt(){
		try {
			Cipher cipher = Cipher.getInstance("AES");
			key = new SecretKeySpec(chaveSimetrica.getBytes(), "AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			mensagemDescriptada = cipher.doFinal(mensagemEncriptada);
			return new String(mensagemDescriptada);
		} catch (Exception e) {
			return null;
		}
	}

}
