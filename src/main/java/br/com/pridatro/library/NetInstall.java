/*
 * Installs the native libraries by reading the NetInstall.xml resource, picking the entry for the
 * running OS, downloading each listed file from a code base into a per-user, per-architecture
 * folder, and then loading nkfpweb from that folder. installLibs runs these steps in order:
 * readFilesFromXML, installTemp, checkLoadTemp. After a successful load, NativeManager is marked
 * loaded so that classes calling loadDefault don't try to load the library again.
 */
package br.com.pridatro.library;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class NetInstall {
	/**
	 * total is the number of main libraries plus the number of scanners, and progress counts them
	 * as installTemp finishes each one.
	 */
	private int total;
	private int progress;
	
	/**
	 * Either list stays null when the XML has no matching os element, or when that element lacks
	 * the section.
	 */
	class FileList {
		public Vector<String> mainlibs;
		public Vector<ScannerFiles> scanners;
	}
	
	/**
	 * SAX handler that tracks its place in the XML with flags. Only elements inside the os element
	 * whose name matches are recorded. Within that element, file elements under mainlibs go to
	 * mainlibs, and each scanner element under scanners starts a new ScannerFiles that collects
	 * the file elements nested in it.
	 */
	class FileListBuilder extends DefaultHandler {
		private FileList fileInfo;
		private String osName;
		private boolean inOS;
		private boolean inMainLibs;
		private boolean inScanners;
		private ScannerFiles currentScannerFiles;
		FileListBuilder(String osName) {
			inOS = false;
			inMainLibs = false;
			inScanners = false;
			this.osName = osName;
			this.fileInfo = new FileList();
		}
		public FileList getFileList() {
			return fileInfo;
		}
		public void startElement(String uri, String elementName, String elementQName, Attributes atts) {
			if (elementName.equals("os")) {
				// Every os element is expected to carry a name attribute, since its value is
				// compared directly.
				inOS = atts.getValue("name").equals(this.osName);
				return;
			}
			if (!inOS) return; //Só lemos a tag do nosso OS.
			if (elementName.equals("mainlibs")) { 
				inMainLibs = true;
				fileInfo.mainlibs = new Vector<String>();
				return;
			} else if (inMainLibs) {
				if (elementName.equals("file")) {
					String name = atts.getValue("name");
					fileInfo.mainlibs.add(name);
				}
				return;
			}
			
			if (elementName.equals("scanners")) { 
				inScanners = true;
				fileInfo.scanners = new Vector<ScannerFiles>();
				return;
			} else if (inScanners) {
				if (elementName.equals("scanner")) {
					String name = atts.getValue("name");
					currentScannerFiles = new ScannerFiles(name);
					fileInfo.scanners.add(currentScannerFiles);
				} else if (currentScannerFiles != null && elementName.equals("file")) {
					String name = atts.getValue("name");
					currentScannerFiles.add(name);
				}
				return;
			}
		}
		
		public void endElement(String uri, String elementName, String elementQName) {
			if (elementName.equals("os")) {
				inOS = false;
				return;
			}
			if (elementName.equals("mainlibs")) {
				inMainLibs = false;
				return;
			}
			if (elementName.equals("scanners")) {
				inScanners = false;
				return;
			}
			if (elementName.equals("scanner")) {
				// Clearing this stops file elements that follow a closed scanner from being added
				// to it.
				currentScannerFiles = null;
				return;
			}
		}
		
	}

	public static boolean checkLoadDefault() {
		// Throwable is caught because a failed native load raises an Error, such as
		// UnsatisfiedLinkError, and not an Exception.
		try {
			NativeManager.loadDefault();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public boolean checkLoadTemp() {
		try {
			// mapLibraryName adds the platform prefix and suffix, giving for example libnkfpweb.so
			// on Linux or nkfpweb.dll on Windows.
			String filePath = new File(getPath(), System.mapLibraryName("nkfpweb")).getCanonicalPath();
			System.load(filePath);
			NativeManager.setLoaded(true);						
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	public int getProgress(){
		return 0;
	}

	public boolean installLibs(String fileSource) throws IOException {
		String osName = System.getProperty("os.name");
		System.out.println("OS Name: " + osName);

		FileList fileInfo;
		// The OS is detected by a substring of os.name, and the keys passed on must match the name
		// attributes in NetInstall.xml.
		if (osName.indexOf("Windows") != -1) {
			System.out.println("OS: Windows.");
			fileInfo = readFilesFromXML("windows");
		} else if (osName.indexOf("Linux") != -1) {
			System.out.println("OS: Linux.");
			fileInfo = readFilesFromXML("linux");
		} else {
			System.out.println("Seu sistema operacional não é suportado");
			return false;
		}
		
		// Download errors are only printed; whether the install succeeded is judged solely by
		// whether the library then loads.
		try {
			installTemp(fileSource, fileInfo.mainlibs, fileInfo.scanners);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!checkLoadTemp()){
			System.out.println("Falha ao instalar bibliotecas");
			return false;
		}else{
			System.out.println("Bibliotecas instaladas. Carregando aplicação...");
			NativeManager.setLoaded(true);
			return true;
		}		
	}

	private static String getPath() {
		// For example, with home /home/u on 64-bit Linux this yields /home/u/.nk/linux_x86_64/,
		// and the folder is created if it is missing.
		String path = System.getProperty("user.home") + System.getProperty("file.separator") + ".nk"
				+ System.getProperty("file.separator") + getOSArchExtension() 
				+ System.getProperty("file.separator");
		new File(path).mkdirs();
		return path;
	}

	/**
	 * Each name is appended directly to codeBase and to the destination folder, so codeBase must
	 * end with a separator. A scanner counts as one step of progress however many files it has.
	 * Null lists are skipped.
	 */
	public void installTemp(String codeBase, Vector<String> mainlibs, Vector<ScannerFiles> scanners) {
		String destination = getPath();
		
		total = 0;
		progress = 0;
		if (mainlibs != null) total += mainlibs.size();
		if (scanners != null) total += scanners.size();
		
		System.out.println(total);
		if (mainlibs != null) {
			for (int i = 0; i < mainlibs.size(); i++){
				copyURL(codeBase + mainlibs.get(i), destination + mainlibs.get(i));
				progress++;
			}
		}
		if (scanners != null) {
			for (int i = 0; i < scanners.size(); i++) {
				ScannerFiles sf = scanners.get(i);
				for (int j = 0; j < sf.size(); j++) {
					copyURL(codeBase + sf.get(j), destination + sf.get(j));
				}
				progress++;
			}
		}
	}
	/**
	 * Streams the URL's content into destFile in 2048-byte chunks until read returns -1. A read of
	 * zero bytes writes nothing. Any failure is printed and the method returns normally, so
	 * callers are not told about it.
	 */
	private static void copyURL(String srcURL, String destFile) {
				
		URL url;
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] buffer;
		int read;
		try {
			url = new URL(srcURL);
			System.out.println("Opening connection to " + srcURL);
			is = url.openStream();
			fos = new FileOutputStream(new File(destFile));
			
			int count = 0;
			buffer = new byte[2048];
			do {
				read = is.read(buffer);
				if (read > 0) {
					fos.write(buffer, 0, read);
					count += read;
				}
			} while (read != -1);

			is.close();
			fos.close();
			System.out.println(count + " byte(s) copied");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The streams may already be closed in the try block, so this covers only the
				// exception path.
				if (is != null) is.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
		}
	}

	private static String getOSArchExtension() {
		// Windows gives Win64_x64 or Win32_x86, and Linux gives linux_x86 or linux_x86_64. An
		// os.arch such as amd64 counts as 64-bit because it contains "64". Any other OS gives
		// unknown.
		String osarch = "unknown";
		if (System.getProperty("os.name").indexOf("Windows") != -1) {
			osarch = "Win";
			if (System.getProperty("os.arch").indexOf("64") != -1) {
				osarch += "64_x64";
			} else {
				osarch += "32_x86";
			}
		}
		if (System.getProperty("os.name").indexOf("Linux") != -1){
			osarch = "linux_x86";
			if (System.getProperty("os.arch").indexOf("64") != -1) {
				osarch += "_64";
			} 
		}
		return osarch;
	}

	private FileList readFilesFromXML(String osName) throws IOException {
		InputStream in = null;
		try {
			URL u = NetInstall.class.getResource("NetInstall.xml");
			InputSource inputSource = new InputSource(new InputStreamReader(in = u.openStream()));
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// External entities are not needed for the file list
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			FileListBuilder xmlHandler = new FileListBuilder(osName);
			reader.setContentHandler(xmlHandler);
			reader.parse(inputSource);
			return xmlHandler.getFileList();
		} catch (SAXException e) {
			// A parse failure returns a list with both fields null, which installTemp treats as
			// nothing to copy.
			return new FileList();
		} finally {
			if (in != null) in.close();
		}
	}
}
