/*
 * A named list of the file names that one scanner needs, filled by the SAX file-list builder.
 */
package br.com.pridatro.library;

import java.util.Vector;

public class ScannerFiles extends Vector<String> {
	private static final long serialVersionUID = 8699543953021073535L;
	private String name;
	public ScannerFiles(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
}
