/*
 * Read-only holder of a core point: its x, y and angle.
 */
package br.com.pridatro.templates;

public class Core {

	private int x;
	private int y;
	private int angle;

	public Core() {
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getAngle() {
		return angle;
	}
}
