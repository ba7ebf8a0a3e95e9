/*
 * Read-only holder of a double core's x and y.
 */
package br.com.pridatro.templates;

public class DoubleCore {

	private int x;
	private int y;

	public DoubleCore() {
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
