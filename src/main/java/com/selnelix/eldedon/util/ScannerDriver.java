/*
 * Describes the fingerprint scanner driver DLLs by vendor and manages the fpsmm subfolder they are
 * installed into. One instance remembers a selected vendor row. listFiles still returns the files
 * of every vendor, not only the selected one. It also creates the config and plugin subfolders,
 * builds the server download path, and offers a small Swing dialog for choosing a scanner from a
 * list.
 */
package com.selnelix.eldedon.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class ScannerDriver extends AbstractDriverHandling{
	
	public static final String SCANNER_FOLDER= "fpsmm";
	private static final int NAME=0;
	/**
	 * Each row holds a vendor name at index NAME (0), followed by that vendor's DLL files; the
	 * rows hold 14 files in all.
	 */
	private static final String[][] DRIVERS = {
		{"Biometrika", "fx3.dll","fx3scan.dll","FPSmmBiometrika.dll"},
		{"CIS", "ftrScanAPI.dll","nkr_cisfutronic.dll"},
		{"CrossMatch", "FPSmmCrossMatch.dll"},
		{"Identix", "Itf32_2080U2.dll"},
		{"Lumidigm", "LumidigmScan.dll"},	
		{"Nitgen", "NBioBSP.dll"},	
		{"Secugen", "FPSmmSecuGenHFDU02.dll", "FPSmmSecuGenHFDU03.dll", "FPSmmSecuGenHFDU04.dll"},
		{"UareU", "FPSmmUareU.dll"},
		{"Virdi","nkr_virdi.dll"},
	};
	/**
	 * Index of a row in DRIVERS; it is not range-checked when set.
	 */
	private int selectedScanner;
	
	public ScannerDriver(int selectedScanner){
		setScanner(selectedScanner);
	}

	public ScannerDriver(String scannerName) {
		// An unknown name gives index -1, and a later getSelectedScannerName then throws
		// ArrayIndexOutOfBoundsException.
		setScanner(getSelectedIndex(scannerName));
	}
	public void setScanner(int selectedScanner){
		this.selectedScanner = selectedScanner; 
	}
	public String getSelectedScannerName(){
		// Precondition: selectedScanner must lie between 0 and 8.
		return DRIVERS[selectedScanner][NAME];
	}
	/**
	 * Matching ignores case and returns the first row found, so "nitgen" gives 5; no match gives
	 * -1.
	 */
	public int getSelectedIndex(String name){
		int found = -1;
		
		for(int i = 0; i < DRIVERS.length; i++){
			if( DRIVERS[i][NAME].equalsIgnoreCase(name) ){
				found = i;
				break;
			}				
		}		
		return found;
	}
	public static Collection<String> listNames(){
		Collection<String> result = new ArrayList<String>(DRIVERS.length);
		
		for(int i = 0; i < DRIVERS.length; i++){			
			result.add(DRIVERS[i][NAME]);
		}
		
		return result;
	}
	@Override
	public String[] listFiles(){
		Collection<String> files = new ArrayList<String>();
		
		// Starting at j = 1 skips the vendor name, so the files of all nine rows are flattened in
		// table order into 14 entries.
		for(int i = 0; i < DRIVERS.length; i++){
			for(int j = 1; j < DRIVERS[i].length; j++)
			files.add(DRIVERS[i][j]);
		}
		String[] result = new String[files.size()];
		result = files.toArray(result);
		return result;
	}
	@Override
	public String versionFileProperties() {
		return "versionFile.dll";
	}
	@Override
	public String[] listAllFiles() {
		return listFiles();
	}
	@Override
	public void recreateDirectories() {
		// This is the overridden home directory, which already ends in fpsmm and a separator. The
		// config and plugin folders are therefore created inside it.
		String directory = getHomeDirectory();
		System.out.printf(">>> ScannerDriver.recreateDirectories() Creating:%s\n",directory);
		File path = new File(directory);
		path.mkdirs();
		// cria diretório para os arquivos de configuração
		StringBuilder buf = new StringBuilder(directory);
		buf.append(System.getProperty("file.separator"));
		buf.append("config");
		buf.append(System.getProperty("file.separator"));
		System.out.printf(">>> ScannerDriver.recreateDirectories() Creating:%s\n",buf.toString());
		path = new File(buf.toString());
		// Creates the config folder; as with the other mkdirs calls, an existing folder is not an
		// error.
		path.mkdirs();
		// cria diretório para as bibliotecas de drivers
		buf.delete(0, buf.length());
		buf.append(directory);
		buf.append(System.getProperty("file.separator"));
		buf.append("plugin");
		buf.append(System.getProperty("file.separator"));
		System.out.printf(">>> ScannerDriver.recreateDirectories() Creating:%s\n",buf.toString());
		path = new File(buf.toString());
		// Creates the plugin folder for the driver libraries; the buffer was emptied first so the
		// path starts again from directory.
		path.mkdirs();
	}
	/**
	 * Limits the list to single selection and places an Ok button, wired to the given action, at
	 * the bottom right. The list's contents and the handling of the choice stay with the caller.
	 */
	public static JDialog getDialog(JList list, ActionListener action){
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(list,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JButton ok = new JButton("Ok");
        ok.addActionListener(action);

        JPanel contentPane = new JPanel(new BorderLayout(5, 5));
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPane.add(scrollPane, BorderLayout.CENTER);
        JPanel aux = new JPanel(new BorderLayout());
        aux.add(ok, BorderLayout.EAST);
        contentPane.add(aux, BorderLayout.SOUTH);
        
        // A null owner with this constructor makes the dialog modeless. It is packed but not
        // shown, so the caller must call setVisible.
        JDialog dialog = new JDialog((Frame) null, "Leitor Biométrico");
        dialog.setContentPane(contentPane);
        dialog.pack();
        
        return dialog;
	}
	@Override
	public StringBuilder getServerLocation(String source) {
		StringBuilder serverLocationBuilder = new StringBuilder(source);
		
		// source must be non-empty. On 64-bit, "base" becomes "base/driver/Win64_x64/fpsmm/".
		if(serverLocationBuilder.charAt(serverLocationBuilder.length()-1) != '/')
			serverLocationBuilder.append("/");
		// diretório de destino dos drivers
		serverLocationBuilder.append("driver/Win");
		// arquitetura
		serverLocationBuilder.append(System.getProperty("os.arch").contains("64") ? "64_x64/" : "32_x86/");
		// diretório dos scanners
		serverLocationBuilder.append(SCANNER_FOLDER).append("/");
		return serverLocationBuilder;		
	}
	@Override
	public String getHomeDirectory() {
		// Appends fpsmm and a separator to the inherited home directory; recreateDirectories and
		// every other caller of getHomeDirectory get this subfolder.
		StringBuilder buf = new StringBuilder(super.getHomeDirectory());
		buf.append(SCANNER_FOLDER);
		buf.append(System.getProperty("file.separator"));
		return buf.toString();
	}
}
