/*
 * Read-only holder of one minutia: its x and y position and its angle.
 */
package br.com.pridatro.templates;

public class Minutia {

	private int x;
	private int y;
	private int angle;

	public Minutia() {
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
