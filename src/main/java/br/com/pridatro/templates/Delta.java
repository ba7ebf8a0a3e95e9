/*
 * Read-only holder of a delta point: its x and y position and three angles, exposed only through
 * getters.
 */
package br.com.pridatro.templates;

public class Delta {

	private int x;
	private int y;
	private int angle1;
	private int angle2;
	private int angle3;

	public Delta() {
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getAngle1() {
		return angle1;
	}

	public int getAngle2() {
		return angle2;
	}

	public int getAngle3() {
		return angle3;
	}
}
