/*
 * Checked exception that carries only a message string.
 */
package br.com.pridatro.scanners;

public class ScanManException extends Exception {

	private static final long serialVersionUID = -8435749605612725155L;

	public ScanManException(String msg) {
		super(msg);
	}
}
