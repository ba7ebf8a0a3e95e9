package br.gov.sp.prodesp.detran.gefor.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.sp.prodesp.detran.gefor.novabio.client.MainNew;
import br.gov.sp.prodesp.detran.gefor.util.Util;

import com.selnelix.eldedon.util.Base64;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The service as a web page uses it: the real server on localhost:9595, the capture window it
 * opens, and the answer it gives when the window is closed. user.home is a temp folder.
 */
public class ServiceBiometriaTest {

	private static final String BASE = "http://localhost:9595/biometriaService/";
	/**
	 * Semicolon-separated fields sent, encrypted, as the dados parameter; the cancelled answer
	 * must begin with them unchanged.
	 */
	private static final String DADOS = "Maria Teste;12345678909;1;100;false;;24/12/2026";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * iniciar blocks until the capture window closes, so each request runs on a pool thread while
	 * the test drives the window.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	@BeforeClass
	public static void startServer() throws Exception {
		// Set before the server starts, so nothing touches the real home.
		System.setProperty("user.home", tmp.newFolder().getPath());
		// Starts the real server, which the tests then reach over HTTP; main must return for the
		// tests to run.
		ServerBiometria.main(new String[0]);
	}

	private static HttpURLConnection call(String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		c.setRequestMethod(method);
		return c;
	}

	private static String body(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Future<String> iniciar(String dados) {
		// The dados value is URL-encoded into the query string of a POST.
		return pool.submit(() -> body(call("POST", "iniciar?dados=" + URLEncoder.encode(dados, "UTF-8"))));
	}

	private static String encrypted(String text) {
		// Util.encript, then Base64: the form in which the service expects dados.
		return new String(Base64.encodeBase64(new Util(text).encript()));
	}

	private static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		// Each wait has a 60-second deadline, checked before each 100 ms sleep.
		long end = System.currentTimeMillis() + 60000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	/** The capture window the request opened, once the request waits on it. */
	private static MainNew openWindow() throws InterruptedException {
		MainNew[] found = new MainNew[1];
		waitFor("the capture window", () -> {
			for (Frame f : Frame.getFrames()) {
				// Keeps the last showing MainNew frame; earlier tests dispose theirs.
				if (f instanceof MainNew && f.isShowing()) found[0] = (MainNew) f;
			}
			return found[0] != null;
		});
		// Waits until some thread is in WAITING with a ServiceBiometria frame on its stack,
		// meaning the request is blocked on the window. Closing the window before then would race
		// with the request.
		waitFor("the request to wait on the window", () -> Thread.getAllStackTraces().entrySet().stream()
				.anyMatch(e -> e.getKey().getState() == Thread.State.WAITING
						&& java.util.Arrays.stream(e.getValue()).anyMatch(s -> s.getClassName().equals(ServiceBiometria.class.getName()))));
		return found[0];
	}

	private static boolean shows(Component c, String text) {
		// A hidden component and everything under it are skipped.
		if (!c.isShowing()) return false;
		if (c instanceof JTextComponent && ((JTextComponent) c).getText().contains(text)) return true;
		// String.valueOf turns a null label text into the text null instead of throwing.
		if (c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(text)) return true;
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				if (shows(k, text)) return true;
			}
		}
		return false;
	}

	private static void click(MainNew w, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> clickIn(w.getContentPane(), text));
	}

	private static boolean clickIn(Component c, String text) {
		if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText())) {
			((AbstractButton) c).doClick();
			return true;
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				if (clickIn(k, text)) return true;
			}
		}
		return false;
	}

	/** Closes the window as its close box does and checks the answer: the data sent, then the cancelled code. */
	private static void closeAndCheck(MainNew w, Future<String> answer) throws Exception {
		// WINDOW_CLOSING is sent on the event thread, the same event the close box produces.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		// The answer decrypts to DADOS followed by MainNew.VERIFICACAO_CANCELADA.
		assertEquals(DADOS + MainNew.VERIFICACAO_CANCELADA, new Util(answer.get(30, TimeUnit.SECONDS)).decrypt());
	}

	@Test
	public void aliveAnswersJsonWithCorsHeaders() throws Exception {
		HttpURLConnection c = call("GET", "alive");
		assertEquals(200, c.getResponseCode());
		// startsWith allows a charset suffix after the media type.
		assertTrue(c.getContentType().startsWith("application/json"));
		assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
		JSONObject json = new JSONObject(body(c));
		assertEquals("1.00", json.getString("version"));
		assertEquals("true", json.getString("alive"));
	}

	@Test
	public void iniciarWithDataThatDoesNotDecryptAnswersEmpty() throws Exception {
		// dados that do not decrypt get an empty body, and no window opens.
		assertEquals("", iniciar("not encrypted").get(30, TimeUnit.SECONDS));
	}

	@Test
	public void iniciarOpensTheWindowAndClosingItAnswersCancelled() throws Exception {
		// A new empty user.home, so this request finds no drivers left by earlier tests.
		System.setProperty("user.home", tmp.newFolder().getPath());
		Future<String> answer = iniciar(encrypted(DADOS));
		closeAndCheck(openWindow(), answer);
	}

	@Test
	public void withoutDriversTheInstallScreensRunAndTheInstallFailsSayingSo() throws Exception {
		System.setProperty("user.home", tmp.newFolder().getPath());
		Future<String> answer = iniciar(encrypted(DADOS));
		MainNew w = openWindow();
		assertTrue(shows(w.getContentPane(), "Nova Instalação"));
		click(w, "Próximo >");
		// The first click leaves Nova Instalação; the second leaves the scanner-choice screen for
		// the list that shows UareU.
		click(w, "Próximo >");
		assertTrue(shows(w.getContentPane(), "UareU"));
		click(w, "Confirma");
		waitFor("the install to fail", () -> shows(w.getContentPane(), "[Por favor, contate seu Suporte Técnico]"));
		// A second later the failure text must still be shown, not replaced by another screen.
		Thread.sleep(1000);
		assertTrue("the failure stays on screen", shows(w.getContentPane(), "[Por favor, contate seu Suporte Técnico]"));
		closeAndCheck(w, answer);
	}
}
