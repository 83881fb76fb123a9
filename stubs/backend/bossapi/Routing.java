/*
 * Test-side routing (a stand-in for the network, not part of the app): starts the back-end stand-in
 * once per JVM and sends every http and https URL of the JVM to it on 127.0.0.1, by the URL's path.
 * Robolectric loads this class once per sandbox class loader, so the JVM-wide flag and port live in
 * System.getProperties() ("bossapi.port"). Tests reset the state with backend().reset() in the loader that
 * installed it.
 */
package bossapi;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Properties;

public final class Routing {

	private static BossApiStandIn backend;

	private Routing() {
	}

	/** Starts the stand-in and installs the URL routing, once per JVM; returns the stand-in's port. */
	public static int install() {
		Properties p = System.getProperties();
		synchronized (p) {
			String known = p.getProperty("bossapi.port");
			if (known != null) {
				return Integer.parseInt(known);
			}
			try {
				backend = new BossApiStandIn();
				final int port = backend.start();
				final URL template = new URL("http://127.0.0.1/"); // 在安装工厂前创建，保留 JDK 自己的 handler
				URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
					@Override
					public URLStreamHandler createURLStreamHandler(String protocol) {
						if (!"http".equals(protocol) && !"https".equals(protocol)) {
							return null;
						}
						return new URLStreamHandler() {
							@Override
							protected URLConnection openConnection(URL u) throws IOException {
								return new URL(template, "http://127.0.0.1:" + port + u.getFile()).openConnection();
							}
						};
					}
				});
				p.setProperty("bossapi.port", String.valueOf(port));
				return port;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The stand-in started by this class loader (null when another sandbox's loader started it). */
	public static BossApiStandIn backend() {
		return backend;
	}
}
