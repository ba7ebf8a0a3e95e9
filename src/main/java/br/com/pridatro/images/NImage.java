/*
 * Holds an 8-bit grayscale image as a width, a height and a byte buffer with one byte per pixel.
 * It can be built from raw pixels or from BMP bytes decoded natively, saved back to BMP natively,
 * and turned into a Swing-ready BufferedImage or ImageIcon.
 */
package br.com.pridatro.images;

import br.com.pridatro.library.NativeManager;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.ImageIcon;

public class NImage implements Cloneable {
	
	int width;
	int height;
	/**
	 * One byte per pixel, row after row; a 3x2 image holds 6 bytes.
	 */
	byte[] buffer;

	private native void loadBMP(byte[] data);
	private native byte[] saveBMP();
	
	public NImage(int width, int height, byte[] image) {
		this.width = width;
		this.height = height;
		// The caller's array is cloned, so later changes to it don't alter this image.
		this.buffer = image.clone();
	}
	
	/**
	 * Creates an empty image with WIDTH and HEIGHT dimensions
	 * @param width The width of the image.
	 * @param height The height of the image.
	 */
	NImage(int width, int height) {
		this.width = width;
		this.height = height;
		buffer = new byte[width*height];
	}

	public NImage(byte[] image, NImageFormat format) {
		// BMP is the only format; decoding is done by native code.
		switch (format) {
		case BMP: loadBMP(image); break;
		}
	}

	public byte[] save(NImageFormat format) {
		switch (format) {
		case BMP: return saveBMP();
		}
		return null;
	}

	public BufferedImage getBufferedImage() {
		// TYPE_BYTE_GRAY takes one byte per pixel, which matches the buffer layout, so the whole
		// buffer is written in a single call.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster r = image.getRaster();
		r.setDataElements(0, 0, width, height, buffer);
		return image;
	}
	
	public ImageIcon getImageIcon() {
		return new ImageIcon(getBufferedImage());
	}

	public NImage clone() {
		// The package-private constructor allocates a fresh buffer, so the clone shares no pixel
		// data with this image.
		NImage myClone = new NImage(this.width, this.height);
		System.arraycopy(this.buffer, 0, myClone.buffer, 0, this.buffer.length);
		return myClone;
	}

	public void finalize() {
	}

	/**
	 * Returns the internal array, so writes to it change this image.
	 */
	public byte[] getData() {
		return buffer;
	}

	public int getWidth() {
		return this.width;
	}
	
	public int getHeight() {
		return this.height;
	}
	static {
		NativeManager.loadDefault();
	}
}
