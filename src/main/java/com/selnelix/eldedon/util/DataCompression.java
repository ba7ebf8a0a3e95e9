/*
 * Compresses strings into raw deflate data and decompresses them back. The text is encoded with
 * the given character encoding; the compressed bytes are carried one per char (ISO-8859-1), so
 * they survive the String unchanged. Each instance owns one Deflater
 * and one Inflater, which are reused and reset at the start of every call. All public methods are
 * synchronized, so only one call at a time can touch that shared state. The overloads without an
 * encoding use UTF-8, and StringBuffer input is converted with toString before it is compressed.
 */
package com.selnelix.eldedon.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Classe para compactar e descompactar Strings
 */
public class DataCompression {
	
	/**
	 * Deflater
	 */
	private Deflater deflater = null;
	/**
	 * Inflater
	 */
	private Inflater inflater = null;
	/**
	 * Codificação padrão para compactar e descompactar strings
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";
	
	/**
	 * Construtor da classe
	 */
	public DataCompression(){
		// instancia o deflater sem cabeçalho ZLIB (deflate puro)
		deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		// instancia o inflater sem cabeçalho ZLIB (deflate puro)
		inflater = new Inflater(true);
	}
	/**
	 * Compacta um stringbuffer
	 * @param data o stringbuffer a ser compactado
	 * @return o resultado da compactação
	 */
	public synchronized String compress(StringBuffer data){
		// Delegates through toString to the String overload with UTF-8, so the result is identical
		// to compressing the same text as a String.
		return compress(data.toString(), DEFAULT_ENCODING);
	}
	/**
	 * Compacta um stringbuffer
	 * @param data o stringbuffer a ser compactado
	 * @param encode o tipo de codificação
	 * @return o resultado da compactação 
	 */
	public synchronized String compress(StringBuffer data, String encode){
		return compress(data.toString(), encode);
	}
	/**
	 * Compacta uma string
	 * @param data a string a ser compactada
	 * @return o resultado da compactação
	 */
	public synchronized String compress(String data){
		return compress(data, DEFAULT_ENCODING);
	}
	/**
	 * Compacta uma string
	 * @param data a string a ser compactada
	 * @param encode o tipo de codificação
	 * @return o resultado da compactação
	 */
	public synchronized String compress(String data, String encode){
		// Reset is needed because the previous call left the shared deflater finished, and a
		// finished deflater produces no output for new input.
		deflater.reset();
		
		try{
			// one deflate call fills the buffer, sized above the worst case of deflate
			byte[] input = data.getBytes(encode);
			byte[] temp = new byte[input.length + input.length / 1000 + 64];
			deflater.setInput(input);
			deflater.finish();
			// Calling finish first makes this single deflate call write the end of the stream;
			// length is the number of bytes actually written.
			int length = deflater.deflate(temp);
			
			return new String(temp, 0, length, StandardCharsets.ISO_8859_1);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		// Reached only when the encoding name is not supported, after the stack trace has been
		// printed.
		return null;
	}
	/**
	 * Descompacta uma String 
	 * @param size o tamanho máximo da String de saída
	 * @param data a string a ser descompactada
	 * @return o resultado da descompactação 
	 * @throws DataFormatException
	 */
	public synchronized String decompress(int size, String data) throws DataFormatException{
		return decompress(size, data, DEFAULT_ENCODING);
	}
	/**
	 * Descompacta uma String 
	 * @param size o tamanho máximo da String de saída
	 * @param data a string a ser descompactada
	 * @param encode o tipo de codificação
	 * @return o resultado da descompactação 
	 * @throws DataFormatException
	 */
	public synchronized String decompress(int size, String data, String encode) throws DataFormatException{
		// Reset clears the state left by the previous decompression, so the next input is read as
		// a new stream.
		inflater.reset();
		
		try{
			// The caller's size caps the output: one inflate call writes at most size bytes, and
			// length is the count written. Malformed input throws DataFormatException to the
			// caller.
			byte[] temp = new byte[size];
			inflater.setInput(data.getBytes(StandardCharsets.ISO_8859_1));
			int length = inflater.inflate(temp);
			
			return new String(temp, 0, length, encode);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		return null;
	}
}
