/*
 * Example host for the applet clients Main and MainTreinamento: it replaces the browser plug-in
 * that loaded them from a page with <param> values, and does the host's part and no more. It puts
 * the applet in a JFrame, answers getParameter from a properties file and/or name=value
 * arguments, calls init() and start(), and stop() and destroy() when the window is closed.
 *
 *   java ... AppletHost Main|MainTreinamento [file.properties] [name=value ...]
 */
package br.gov.sp.prodesp.detran.gefor.novabio.client;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings({"deprecation", "removal"})
public class AppletHost implements AppletStub, AppletContext {

	private final JApplet applet;
	private final Properties params;
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private JFrame frame;
	private boolean active;

	public AppletHost(JApplet applet, Properties params) {
		this.applet = applet;
		this.params = params;
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: AppletHost Main|MainTreinamento [file.properties] [name=value ...]");
			return;
		}
		Properties params = new Properties();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				params.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
			} else {
				try (InputStream in = new FileInputStream(args[i])) {
					params.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
		}
		open(args[0], params);
	}

	/** Creates the named applet, shows it in a window, then calls init() and start(). */
	public static AppletHost open(String name, Properties params) throws Exception {
		JApplet applet;
		if ("Main".equals(name)) {
			applet = new Main();
		} else if ("MainTreinamento".equals(name)) {
			applet = new MainTreinamento();
		} else {
			throw new IllegalArgumentException("unknown applet: " + name);
		}
		final AppletHost host = new AppletHost(applet, params);
		applet.setStub(host);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				host.frame = new JFrame(name);
				host.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				host.frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						host.close();
					}
				});
				host.frame.add(host.applet);
				host.frame.setSize(800, 600);
				host.frame.setVisible(true);
			}
		});
		// as in the plug-in, init() runs off the event thread (the applets wait on it)
		applet.init();
		applet.start();
		host.active = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				host.frame.validate();
			}
		});
		return host;
	}

	/** stop() and destroy(), then the window goes. */
	public void close() {
		if (active) {
			active = false;
			applet.stop();
			applet.destroy();
		}
		frame.dispose();
	}

	public JApplet getApplet() {
		return applet;
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		try {
			return new File(".").getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public URL getCodeBase() {
		return getDocumentBase();
	}

	public String getParameter(String name) {
		return params.getProperty(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		// the window keeps its size
	}

	// AppletContext (a browser would open the page; here it is printed)

	public void showDocument(URL url) {
		showDocument(url, null);
	}

	public void showDocument(URL url, String target) {
		System.out.printf(">>> AppletHost.showDocument() %s target:%s\n", url, target);
	}

	public void showStatus(String status) {
		System.out.printf(">>> AppletHost.showStatus() %s\n", status);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Applet getApplet(String name) {
		return applet;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.<Applet>singletonList(applet));
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
