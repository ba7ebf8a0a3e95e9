/*
 * Installs drivers into a temporary user.home from a server folder reached by a file: URL, or once
 * by a local HTTP socket, then checks presence, version dates, loading and reset. setUp points
 * user.home at a fresh folder and captures System.out, and tearDown restores both, so the install
 * classes write into the temporary home and the tests can read the link errors they print. serve
 * builds the Win64_x64 or Win32_x86 tree, filling every named file with the shared object from
 * lib().
 */
package com.selnelix.eldedon.util;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Installs drivers from a file: URL library server into a temporary user.home, then loads them. */
public class DriverInstallTest {

	/** the native stand-in built by the pom: a real shared object to serve as every driver file */
	public static final File LIB = new File("target/native/libnkfpweb.so");

	/** LIB; where the build has not made it, a trivial shared object compiled with gcc */
	public static File lib() throws IOException {
		File so = new File("target/test-so/libempty.so");
		// An existing LIB wins over an earlier compiled file, so gcc runs only when neither file
		// exists.
		if (LIB.exists() || so.exists())
			return LIB.exists() ? LIB : so;
		so.getParentFile().mkdirs();
		try {
			// Compiling /dev/null as C with -shared gives a library with no symbols, which is
			// enough to load; inheritIO shows any gcc errors in the test output.
			Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-x", "c", "-o", so.getPath(), "/dev/null").inheritIO().start();
			// A nonzero exit fails here rather than later as a missing file.
			assertEquals(0, gcc.waitFor());
		} catch (InterruptedException e) {
			// Interruption is rethrown as IOException so callers need only declare IOException.
			throw new IOException(e);
		}
		return so;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String home;
	private PrintStream stdout = System.out;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void setUp() throws IOException {
		home = System.getProperty("user.home");
		// TemporaryFolder deletes this home after each test.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// With autoflush on, printed text reaches the buffer at once.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		// Without this, user.home would keep pointing into a deleted folder for the rest of the
		// JVM.
		System.setProperty("user.home", home);
	}

	/** fills <server>/driver/Win<arch>/<sub> with copies of LIB under the given names and the version file */
	private String serve(String sub, String[] names, String date) throws IOException {
		File server = new File(tmp.getRoot(), "server");
		// The folder follows the running JVM's bitness as AbstractDriverHandling reports it.
		File dir = new File(server, "driver/Win" + (AbstractDriverHandling.is64bits() ? "64_x64/" : "32_x86/") + sub);
		dir.mkdirs();
		for (String name : names)
			Files.copy(lib().toPath(), new File(dir, name).toPath(), REPLACE_EXISTING);
		if (date != null)
			Files.write(new File(dir, "versionFile.dll").toPath(), ("version.data=" + date + "\n").getBytes());
		// File.toURI ends an existing directory's URI with a slash, so file paths can be appended
		// to it.
		return server.toURI().toString();
	}

	@Test
	public void neuroDriverInstallsOnceAndAgainForANewerVersion() throws IOException {
		NeuroDriver driver = new NeuroDriver();
		String url = serve("", driver.listFiles(), "01/02/2020");
		assertFalse(driver.checkAll());

		driver.install(url);
		assertTrue(driver.checkAll());
		assertTrue(driver.checkVersionFile());
		assertTrue(driver.checkDateVersionFile(url));
		assertFalse(out.toString().contains("UNSATISFIED LINK ERROR"));

		File first = new File(driver.getHomeDirectory(), driver.listFiles()[0]);
		// An old modified time marks the file, so any later copy shows up as a changed time.
		assertTrue(first.setLastModified(1000L));
		driver.install(url); // same date: nothing copied
		assertEquals(1000L, first.lastModified());
		// A folder that does not exist acts as an unreachable server.
		driver.install(new File(tmp.getRoot(), "down/").toURI().toString()); // server unreachable: drivers kept
		assertTrue(driver.checkAll());

		// Only the version file is rewritten, with a later date; the drivers copied earlier stay
		// on the server for the reinstall.
		serve("", new String[0], "02/02/2020");
		assertFalse(driver.checkDateVersionFile(url));
		driver.install(url); // newer date: reinstalled
		assertNotEquals(1000L, first.lastModified());
		assertTrue(driver.checkDateVersionFile(url));

		// reset deletes the whole home directory.
		driver.reset();
		assertFalse(driver.checkAll());
		assertFalse(new File(driver.getHomeDirectory()).exists());
	}

	@Test
	public void scannerDriverInstallsIntoFpsmmAndReportsANonLibrary() throws IOException {
		// as the install screen: list of names, "UareU" preselected, the chosen row set back
		ScannerDriver scanner = new ScannerDriver("UareU");
		List<String> names = new ArrayList<String>(ScannerDriver.listNames());
		int index = scanner.getSelectedIndex("UareU");
		assertEquals("UareU", names.get(index));
		// Name lookup ignores case, and an unlisted name gives -1.
		assertEquals(index, scanner.getSelectedIndex("uareu"));
		assertEquals(-1, scanner.getSelectedIndex("Nenhum"));
		// setScanner takes an index into listNames.
		scanner.setScanner(names.indexOf("Nitgen"));
		assertEquals("Nitgen", scanner.getSelectedScannerName());

		String[] files = scanner.listFiles();
		String url = serve(ScannerDriver.SCANNER_FOLDER + "/", files, "01/02/2020");
		File junk = new File(tmp.getRoot(), "server/driver/Win" + (AbstractDriverHandling.is64bits() ? "64_x64/" : "32_x86/")
				+ ScannerDriver.SCANNER_FOLDER + "/" + files[0]);
		// Overwriting the first file with text makes its load fail.
		Files.write(junk.toPath(), "not a library".getBytes());
		assertFalse(scanner.checkAll());

		scanner.install(url);
		assertTrue(scanner.checkAll());
		// The install still completes: the failed load is printed with the file name instead of
		// being thrown.
		assertTrue(scanner.getHomeDirectory().endsWith(ScannerDriver.SCANNER_FOLDER + File.separator));
		assertTrue(new File(scanner.getHomeDirectory(), "plugin").isDirectory());
		assertTrue(out.toString().contains("UNSATISFIED LINK ERROR"));
		assertTrue(out.toString().contains(files[0]));

		scanner.reset();
		assertFalse(scanner.checkAll());
	}

	@Test
	public void checkDriversInstallsLoadsAndResets() throws IOException {
		List<String> names = new ArrayList<String>();
		for (Driver driver : Driver.values())
			names.add(driver.toString());
		// With a null date there is no version file, so CheckDrivers installs by file presence
		// alone.
		String url = serve("", names.toArray(new String[0]), null);
		assertFalse(CheckDrivers.checkAll());

		CheckDrivers.install(url);
		assertTrue(CheckDrivers.checkAll());
		File first = Driver.NCORE.getFile(CheckDrivers.getHomeDirectory());
		assertTrue(first.setLastModified(1000L));
		CheckDrivers.install(url); // all present: nothing copied
		assertEquals(1000L, first.lastModified());

		assertTrue(CheckDrivers.reset());
		assertFalse(CheckDrivers.checkAll());
		// A second reset returns false because nothing is left to delete.
		assertFalse(CheckDrivers.reset());

		// a driver file that is not a library stops the install with the link error
		System.setProperty("user.home", tmp.newFolder("home2").getPath());
		// With no names, serve only makes sure the folder exists; NCORE is then written as text,
		// and unlike ScannerDriver the link error propagates.
		serve("", new String[0], null);
		Files.write(new File(tmp.getRoot(), "server/driver/Win" + (AbstractDriverHandling.is64bits() ? "64_x64/" : "32_x86/")
				+ Driver.NCORE).toPath(), "not a library".getBytes());
		try {
			CheckDrivers.install(url);
			fail("a text file was loaded");
		} catch (UnsatisfiedLinkError expected) {
		}
	}

	@Test
	public void aDownloadCutShortLeavesNoDriverFile() throws Exception {
		// Port 0 picks a free port, and the socket listens on loopback only.
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				// The loop ends on the first accept failure, which comes when try-with-resources
				// closes the server socket.
				while (true) try (Socket s = server.accept()) {
					// Content-Length promises 1000 bytes but only ten are sent.
					s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
					Thread.sleep(200);
					// Linger zero makes the close send a reset instead of a normal end of stream.
					s.setSoLinger(true, 0); // the connection drops: reset
				} catch (IOException | InterruptedException e) {
					return;
				}
			}).start();
			try {
				CheckDrivers.install("http://localhost:" + server.getLocalPort() + "/");
				fail("a cut download was taken as complete");
			} catch (IOException expected) {
			}
			// The partly written file must not remain in the home.
			assertFalse(Driver.NCORE.getFile(CheckDrivers.getHomeDirectory()).exists());
		}
	}

	@Test
	public void neuroDriverUnixChecksAndLoads() throws IOException {
		String parent = tmp.newFolder("unix").getPath();
		String[] files = {"libNCore.so", "libNLicensing.so", "libNImages.so", "libNTemplates.so", "libNExtractors.so",
				"libNMatchers.so", "libNCluster.so", "libNBiometricStandards.so", "libNBiometricTools.so", "libNeurotecJavaNative.so"};
		assertFalse(NeuroDriverUnix.checkAll(parent));
		Files.write(new File(parent, files[0]).toPath(), "not a library".getBytes());
		for (int i = 1; i < files.length; i++)
			Files.copy(lib().toPath(), new File(parent, files[i]).toPath());
		assertTrue(NeuroDriverUnix.checkAll(parent));

		NeuroDriverUnix.load(parent);
		assertTrue(out.toString().contains("UNSATISFIED LINK ERROR"));
		// Splitting with limit -1 counts occurrences: only the text file fails, and each copied
		// library loads.
		assertEquals(1, out.toString().split("UNSATISFIED LINK ERROR", -1).length - 1);
	}
}
