package com.selnelix.eldedon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public abstract class AbstractDriverHandling {

	public static final String FOLDER_IDENTIFIER = ".neurotec_2";

	protected static int point = 0;

	/**
	 * @return the list of os driver's names
	 */
	public abstract String[] listFiles();

	/**
	 * @return the name of the file containing the version info
	 */
	public abstract String versionFileProperties();

	/**
	 * @return the list of os driver's names + the names of the files that are inside the os drivers
	 */
	public abstract String[] listAllFiles();

	/**
	 * @param source
	 * @return the location of the driver in the server
	 */
	public abstract StringBuilder getServerLocation(String source);

	/**
	 * recreate all directories needed on operating system
	 */
	public abstract void recreateDirectories();

	public static boolean isLinux() {
		return System.getProperty("os.name").contains("Linux");
	}

	public static boolean is64bits() {
		return System.getProperty("os.arch").contains("64");
	}

	/**
	 * checks if all os driver's files exists or not
	 * 
	 * @return true if all files exist; false otherwise
	 */
	public boolean checkAll() {
		boolean result = false;

		String homeDirectory = getHomeDirectory();
		for (String file : listFiles()) {
			System.out.printf(">>> AbstractDriverHandling.checkAll() Evaluating:%s Exists:%b\n", file, new File(homeDirectory, file).exists());
			if ((result = new File(homeDirectory, file).exists()) == false)
				break;
		}

		return result;
	}

	/**
	 * checks if the os version file exists or not
	 * 
	 * @return true if version file does exist; false otherwise
	 */
	public boolean checkVersionFile() {
		boolean result = false;

		String homeDirectory = getHomeDirectory();
		System.out.printf(">>> AbstractDriverHandling.checkVersionFile() Evaluating:%s Exists:%b\n", versionFileProperties(), new File(homeDirectory, versionFileProperties()).exists());
		result = new File(homeDirectory, versionFileProperties()).exists();

		return result;
	}

	/**
	 * checks the timestamp of the version file between the os version file and the server version file
	 * 
	 * @return true if the timestamp are equal, or if the server cannot be reached; otherwise false
	 */
	public boolean checkDateVersionFile(String source) {
		boolean result = false;

		Properties properties = new Properties();
		InputStream inputLocal = null;
		InputStream inputRemote = null;
		try {
			// local driver's version file
			String homeDirectory = getHomeDirectory();
			File versionFileLocal = new File(homeDirectory, versionFileProperties());
			inputLocal = new FileInputStream(versionFileLocal);
			properties.load(inputLocal);
			Date dataLocal = new SimpleDateFormat("dd/MM/yyyy").parse(properties.getProperty("version.data"));

			// remote driver's version file
			StringBuilder versionFileRemote = getServerLocation(source).append(versionFileProperties());
			inputRemote = new URL(versionFileRemote.toString()).openStream();
			properties.load(inputRemote);
			Date dataRemote = new SimpleDateFormat("dd/MM/yyyy").parse(properties.getProperty("version.data"));

			// compare received data
			result = (dataLocal.compareTo(dataRemote) == 0);
		} catch (Exception e) {
			// something wrong happens... thus return a false, unless the installed version was read
			// and only the server could not be reached: then the installed drivers are kept
			result = e instanceof IOException && inputLocal != null && inputRemote == null;
		} finally {
			// dispose
			if (inputLocal != null)
				try {
					inputLocal.close();
				} catch (IOException e) {
				}
			if (inputRemote != null)
				try {
					inputRemote.close();
				} catch (IOException e) {
				}
		}

		return result;
	}

	/**
	 * Load all os files
	 */
	public void loadAll() {
		String homeDirectory = getHomeDirectory();
		for (String file : listFiles()) {
			File driver = new File(homeDirectory, file);
			try {
				System.out.printf(">>> AbstractDriverHandling.loadAll() Loading Driver:%s\n", driver.toString());
				System.load(driver.toString());
			} catch (SecurityException e) {
				System.out.printf("### ScannerDriver.loadAll() SECURITY EXCEPTION:%s\n", e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				System.out.printf("### ScannerDriver.loadAll() UNSATISFIED LINK ERROR:%s\n", e.getMessage());
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * delete directory and its files
	 */
	public void reset() {
		String homeDirectory = getHomeDirectory();
		for (String file : listAllFiles()) {
			new File(homeDirectory, file).delete();
		}
		try {
			delete(new File(homeDirectory));
		} catch (IOException e) {
			System.out.printf("### AbstractDriverHandling.reset() IO EXCEPTION:%s\n", e.getMessage());
		}
	}

	public static void resetFiles() {
		// 64/32
		for (String dir : getHomeDirectoryByOsArch(true, true)) {
			File directory = new File(dir);
			if (directory.exists()) {
				for (String file : directory.list()) {
					if (file.equals("nkr_secugen.dll") || file.equals("sgfdu04m.dll") || file.equals("sgfpamx.dll") || file.equals("sgfplib.dll") || file.equals("SGFu03m.dll") || file.equals("nkr_secugen_64.dll") || file.equals("sgfdu04x64.dll") || file.equals("sgfpamx.dll") || file.equals("sgfplib.dll") || file.equals("SGFu03x64.dll") || file.equals("nkr_nkbiousb.dll") || file.equals("nkr_nkbiousb_64.dll")) {
						new File(dir, file).delete();
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param directory
	 * @throws IOException
	 */
	public static void delete(File directory) throws IOException {
		if (directory.isDirectory()) {
			for (File file : directory.listFiles()) {
				delete(file);
			}
		}
		if (!directory.delete()) {
			throw new FileNotFoundException(new StringBuilder("Failed to delete file:").append(directory.toString()).toString());
		}
	}

	/**
	 * install drivers without progress bar
	 * 
	 * @param source
	 *            Local or Web address
	 * @throws IOException
	 */
	public void install(String source) throws IOException {
		install(source, null);
	}

	/**
	 * install drivers with progress bar
	 * 
	 * @param source
	 *            Local or Web address
	 * @throws IOException
	 */
	public void install(String source, CopyListener listener) throws IOException {
		File homeDirectory = new File(getHomeDirectory());
		if (checkAll() == false || checkVersionFile() == false || (checkVersionFile() == true && checkDateVersionFile(source) == false)) {
			System.out.printf(">>> AbstractDriverHandling.install() There are some(or all) drivers missing. New Install will be performed\n");

			reset();

			recreateDirectories();

			int total = 0;

			// set the property to indeterminate to prepare the progress to be filled up
			if (listener != null && listener.getProgressBar() != null) {
				listener.getProgressBar().setStringPainted(false);
				listener.getProgressBar().setIndeterminate(true);
			}

			for (String driver : listAllFiles()) {
				StringBuilder sourceFile = getServerLocation(source).append(driver);
				InputStream input = null;
				try {
					input = new URL(sourceFile.toString()).openStream();
					byte[] buffer = new byte[128];
					int subTotal = 0;
					int read = 0;
					while ((read = input.read(buffer)) > 0) {
						subTotal += read;
					}
					total += subTotal;
				} catch (IOException e) {
					System.out.printf("### CheckDrivers.copyDriversIfDontExist() IO EXCEPTION:%s\n", e.getMessage());
				} finally {
					if (input != null) try {
						input.close();
					} catch (IOException e) {
					}
				}
				sourceFile.delete(0, sourceFile.length());
			}

			// unset the property inclined to avoid trapping infinitely the task
			if (listener != null && listener.getProgressBar() != null) {
				listener.getProgressBar().setStringPainted(true);
				listener.getProgressBar().setIndeterminate(false);
			}

			// copy the files from the net to the local machine
			point = 0;
			for (String driver : listAllFiles()) {
				StringBuilder sourceFile = getServerLocation(source).append(driver);
				File destination = new File(homeDirectory, driver);
				if (!destination.exists()) copyURL(sourceFile.toString(), destination, total, listener);
				sourceFile.delete(0, sourceFile.length() - 1);
			}
			// the version file is kept with the drivers, so a later install compares its date
			copyURL(getServerLocation(source).append(versionFileProperties()).toString(), new File(homeDirectory, versionFileProperties()), total, listener);
		}
		loadAll();
	}

	/**
	 * copy from network to the recently created local directory
	 * 
	 * @param source
	 *            Server address
	 * @param destination
	 *            Local driver directory
	 * @param listener
	 *            Progress bar listener
	 * @throws IOException
	 */
	private static void copyURL(String source, File destination, int total, CopyListener listener) throws IOException {
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL urlSource = new URL(source);
			input = urlSource.openStream();
			output = new FileOutputStream(destination);
			int count = 0;
			byte[] buffer = new byte[128];
			int read;
			// buffer is read by agreement and its maximum size, instead any number of bytes
			while ((read = input.read(buffer)) > 0) {
				output.write(buffer, 0, read);
				// accumulates the amount of read bytes
				count += read;
				// calculate the percentage of bytes already read
				if (total > 0 && listener != null) {
					int percentage = (int) (((float) (point + count) / total) * 100.0f);
					listener.progress(percentage);
				}
			}
			// more files means more points, before they're been accumulated scratching only for this file
			point += count;
		} catch (IOException e) {
			// a download cut short leaves no partial file behind
			if (output != null) output.close();
			destination.delete();
			throw e;
		} finally {
			if (output != null) try {
				output.close();
			} catch (IOException e) {
			}
			if (input != null) try {
				input.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 
	 * @return Operating system directory
	 */
	protected String getHomeDirectory() {
		StringBuilder builder = new StringBuilder();
		builder.append(System.getProperty("user.home"));
		builder.append(System.getProperty("file.separator"));
		// directory identification
		builder.append(FOLDER_IDENTIFIER);
		builder.append(System.getProperty("file.separator"));
		// base for Win or Lnx
		builder.append("Win");
		// final for 32 or 64 = /32_x86/ or /64_x64/
		builder.append((System.getProperty("os.arch").contains("64") ? "64_x64" : "32_x86"));
		builder.append(System.getProperty("file.separator"));
		return builder.toString();
	}

	/**
	 * 
	 * @param os32
	 *            get the 32-bit driver folder
	 * @param os64
	 *            get the 64-bit driver folder
	 * @return Operating system directory from booleans
	 */
	public static String[] getHomeDirectoryByOsArch(boolean os32, boolean os64) {
		String[] directory = new String[2];
		StringBuilder builder = new StringBuilder();
		builder.append(System.getProperty("user.home"));
		builder.append(System.getProperty("file.separator"));
		// directory identification
		builder.append(FOLDER_IDENTIFIER);
		builder.append(System.getProperty("file.separator"));
		// base for Win or Lnx
		builder.append("Win");
		if (os32 && os64) {
			directory[0] = builder.toString() + "64_x64" + System.getProperty("file.separator");
			directory[1] = builder.toString() + "32_x86" + System.getProperty("file.separator");
		} else if (os32) {
			builder.append("32_x86");
			builder.append(System.getProperty("file.separator"));
			directory[0] = builder.toString();
		} else if (os64) {
			builder.append("64_x64");
			builder.append(System.getProperty("file.separator"));
			directory[0] = builder.toString();
		}
		return directory;
	}
}
