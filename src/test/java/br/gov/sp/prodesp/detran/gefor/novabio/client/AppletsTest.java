/*
 * Opens the Main and MainTreinamento applets in AppletHost with a temporary user.home and a 32-bit
 * os.arch. The tests read the visible texts until a screen appears, clicking buttons by label
 * where a step needs it. putDrivers creates the driver files so the applets skip installing, and
 * one test leaves them out to walk the install screens. Exceptions escaping any thread are
 * collected and fail the test in tearDown.
 */
package br.gov.sp.prodesp.detran.gefor.novabio.client;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selnelix.eldedon.util.NeuroDriver;
import com.selnelix.eldedon.util.ScannerDriver;

/** Main and MainTreinamento through the example host, up to the licence step. */
public class AppletsTest {

	/**
	 * The message every licence test waits for: the applets get this far and the licence request
	 * fails.
	 */
	private static final String LICENCE_ERROR = "Houve um erro FATAL ao tentar obter a licença do Servidor";

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private String userHome;
	private String osArch;
	private AppletHost host;
	/**
	 * Filled by the default uncaught-exception handler set in setUp; tearDown fails the test if it
	 * holds anything.
	 */
	private final List<Throwable> escaped = new ArrayList<Throwable>();

	@Before
	public void setUp() {
		userHome = System.getProperty("user.home");
		osArch = System.getProperty("os.arch");
		// Drivers, installs and files the applets write go under the temporary folder instead of
		// the real home.
		System.setProperty("user.home", home.getRoot().getPath());
		// the applets refuse a 64-bit system: stand for the 32-bit browser JRE they were made for
		System.setProperty("os.arch", "x86");
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> escaped.add(e));
	}

	@After
	public void tearDown() throws Exception {
		if (host != null) {
			// close runs on the event thread and stops and destroys the applet before the window
			// is disposed.
			SwingUtilities.invokeAndWait(host::close);
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
		System.setProperty("user.home", userHome);
		System.setProperty("os.arch", osArch);
		// Checked last, so the handler and both properties are restored even when this assertion
		// fails.
		assertTrue(escaped.toString(), escaped.isEmpty());
	}

	/**
	 * The values the applets read through AppletHost.getParameter, as a page would pass them.
	 */
	private static Properties params() {
		Properties p = new Properties();
		p.setProperty("nome", "José da Silva");
		p.setProperty("cpf", "01234567890");
		p.setProperty("ciretran", "1");
		p.setProperty("tipo", "A");
		p.setProperty("licensingAttempts", "2");
		p.setProperty("defaultScanner", "UareU");
		p.setProperty("fingersExceptions", "3, 5");
		return p;
	}

	/** The driver files where the driver check looks; nkfpweb is the native stand-in. */
	private static void putDrivers() throws Exception {
		// Creates the driver files in the folder that holds NeuroDriver's default driver.
		File dir = new File(NeuroDriver.getDefaultDriver()).getParentFile();
		ScannerDriver scannerDriver = new ScannerDriver("UareU");
		File scanners = new File(scannerDriver.getHomeDirectory());
		scanners.mkdirs();
		// Empty files with each listed name; the driver check only needs them to exist.
		for (String file : new NeuroDriver().listFiles()) {
			new File(dir, file).createNewFile();
		}
		for (String file : scannerDriver.listFiles()) {
			new File(scanners, file).createNewFile();
		}
		// Treats java.library.path as one directory. The native library found there is copied
		// under the name nkfpweb.dll, replacing an earlier copy.
		File lib = new File(System.getProperty("java.library.path"), "libnkfpweb.so");
		Files.copy(lib.toPath(), new File(dir, "nkfpweb.dll").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The texts of the card the applet shows. */
	private static String shown(JApplet applet) throws Exception {
		StringBuilder text = new StringBuilder();
		// Components are read on the event thread; invokeAndWait returns only after the text has
		// been built.
		SwingUtilities.invokeAndWait(() -> {
			// Only visible children of the content pane count, so hidden cards add no text.
			for (Component card : ((Container) applet.getContentPane()).getComponents()) {
				if (card.isVisible()) {
					texts(card, text);
				}
			}
		});
		return text.toString();
	}

	/**
	 * Depth-first walk that adds one line for each label, text component and button, then visits
	 * the children of any container.
	 */
	private static void texts(Component c, StringBuilder text) {
		if (c instanceof JLabel) {
			text.append(((JLabel) c).getText()).append('\n');
		} else if (c instanceof JTextComponent) {
			text.append(((JTextComponent) c).getText()).append('\n');
		} else if (c instanceof AbstractButton) {
			text.append(((AbstractButton) c).getText()).append('\n');
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				texts(child, text);
			}
		}
	}

	private static String waitFor(JApplet applet, String expected) throws Exception {
		String text = shown(applet);
		// Polls up to 300 times at 100 ms, about 30 seconds, before the assertion fails.
		for (int i = 0; i < 300 && !text.contains(expected); i++) {
			Thread.sleep(100);
			text = shown(applet);
		}
		// On failure the message is the last text seen, showing which screen the applet was on.
		assertTrue(text, text.contains(expected));
		return text;
	}

	private static void click(JApplet applet, String button) throws Exception {
		SwingUtilities.invokeAndWait(() -> click(applet.getContentPane(), button));
	}

	/**
	 * Clicks the first showing button, depth first, whose text equals the label exactly; buttons
	 * on hidden cards are skipped.
	 */
	private static boolean click(Component c, String button) {
		if (c instanceof AbstractButton && c.isShowing() && button.equals(((AbstractButton) c).getText())) {
			((AbstractButton) c).doClick();
			return true;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				if (click(child, button)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void mainReachesTheLicenceAndShowsTheRefusal() throws Exception {
		putDrivers();
		host = AppletHost.open("Main", params());
		String text = waitFor(host.getApplet(), LICENCE_ERROR);
		// The refusal shown by Main must also include the support phone number.
		assertTrue(text, text.contains("0800 000 0000"));
	}

	@Test
	public void mainTreinamentoReachesTheLicenceAndShowsTheRefusal() throws Exception {
		putDrivers();
		host = AppletHost.open("MainTreinamento", params());
		// MainTreinamento adds ". Mensagem:null" after the licence error.
		waitFor(host.getApplet(), LICENCE_ERROR + ". Mensagem:null");
	}

	@Test
	public void withoutDriversTheInstallScreensLeadToTheLicence() throws Exception {
		// No putDrivers here, so Main starts on the install screens: Nova Instalação, then the
		// scanner choice, then UareU, then Confirma.
		host = AppletHost.open("Main", params());
		JApplet applet = host.getApplet();
		waitFor(applet, "Nova Instalação");
		click(applet, "Próximo >");
		waitFor(applet, "Escolha o leitor biométrico instalado na sua máquina");
		click(applet, "Próximo >");
		waitFor(applet, "UareU");
		click(applet, "Confirma");
		waitFor(applet, LICENCE_ERROR);
	}

	@Test
	public void aSixtyFourBitSystemIsRefused() throws Exception {
		// Overrides the x86 set by setUp; tearDown restores the original value.
		System.setProperty("os.arch", "amd64");
		putDrivers();
		host = AppletHost.open("Main", params());
		waitFor(host.getApplet(), "Sistema operacional não compatível. (Versão 64 bits)");
	}

	@Test
	public void aMissingNameAndEmptyExceptionsAreShownAsNull() throws Exception {
		putDrivers();
		Properties p = params();
		p.remove("nome");
		p.setProperty("fingersExceptions", "");
		host = AppletHost.open("MainTreinamento", p);
		waitFor(host.getApplet(), LICENCE_ERROR);
		StringBuilder text = new StringBuilder();
		// Walks the whole content pane, hidden cards included, because texts does not check
		// visibility.
		SwingUtilities.invokeAndWait(() -> texts(host.getApplet().getContentPane(), text));
		// With nome removed, the name shows as NULL. The next line shows cpf 01234567890 as
		// 12.345.678-90.
		assertTrue(text.toString(), text.toString().contains("\nNULL\n12.345.678-90\n"));
	}
}
