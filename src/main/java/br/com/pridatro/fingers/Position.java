/*
 * Numbers the finger positions 0 to 10: 0 is unknown, right thumb to little finger are 1 to 5, and
 * left thumb to little finger are 6 to 10. eval returns that number.
 */
package br.com.pridatro.fingers;

public enum Position {
	nfpUnknown(0),
	nfpRightThumb(1),
	nfpRightIndex(2),
	nfpRightMiddle(3),
	nfpRightRing(4),
	nfpRightLittle(5),
	nfpLeftThumb(6),
	nfpLeftIndex(7),
	nfpLeftMiddle(8),
	nfpLeftRing(9),
	nfpLeftLittle(10);

	private final int value;

	Position(int value) {
		this.value = value;
	}

	public int eval() {
		return value;
	}

	/**
	 * A linear search over the constants; a byte that matches none of them gives nfpUnknown rather
	 * than an exception.
	 */
	public static Position valueOf(byte value) {
		for (Position position : values()) {
			if (position.value == value) {
				return position;
			}
		}
		return nfpUnknown;
	}
}
