/*
 * Redirects user.home to a temporary folder and captures standard output. Each test then runs
 * installLibs against a folder served as a file: URL. One test checks the success path, where the
 * file lands in place and the success message prints. The other checks the failure path with an
 * empty folder. tearDown restores output and home.
 */
package br.com.pridatro.library;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selnelix.eldedon.util.DriverInstallTest;

/** installLibs from a file: URL folder into a temporary user.home; on linux the library goes to ~/.nk/linux_x86_64/. */
public class NetInstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String home;
	private PrintStream stdout = System.out;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void setUp() throws IOException {
		// The real home is kept so tearDown can put it back after the test points user.home at the
		// temporary folder.
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// Output goes to the buffer so the tests can look for the messages installLibs prints.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		System.setProperty("user.home", home);
		// Clears NativeManager's loaded flag so the state a test leaves does not carry over into
		// later tests.
		NativeManager.setLoaded(false);
	}

	@Test
	public void installsAndLoadsTheLibrary() throws IOException {
		File server = tmp.newFolder("server");
		// The library from DriverInstallTest is copied under the name libnkfpweb.so, which
		// installLibs fetches from the folder.
		Files.copy(DriverInstallTest.lib().toPath(), new File(server, "libnkfpweb.so").toPath());
		assertTrue(new NetInstall().installLibs(server.toURI().toString()));
		assertTrue(new File(System.getProperty("user.home"), ".nk/linux_x86_64/libnkfpweb.so").isFile());
		assertTrue(out.toString().contains("Bibliotecas instaladas"));
	}

	@Test
	public void failsWithoutTheLibrary() throws IOException {
		// The folder is empty, so the install must return false and print the failure message.
		assertFalse(new NetInstall().installLibs(tmp.newFolder("server").toURI().toString()));
		assertTrue(out.toString().contains("Falha ao instalar bibliotecas"));
	}
}
