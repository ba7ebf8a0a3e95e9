/*
 * Image encodings accepted by NImage for loading and saving.
 */
package br.com.pridatro.images;

public enum NImageFormat {
	BMP;
}
