// Stand-in servers for the backends the app talks to (see README): one HTTPS listener on port 443
// of the address that "localhost" has in the hosts file (127.0.0.1) serves each of them under its
// own path. Started once per JVM by the tests and the start command.
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {

	private static StandInServers running;

	public final Hal3Backend hal3;
	public final Hal3Backend hal3Demo;
	public final ConciergeServer concierge = new ConciergeServer();
	public final MulticityBackend multicity;
	public final FileServer kml;
	public final FileServer images;
	public final MobilityServer mobility;
	public final FeedbackServer feedback;
	public final GeocoderServer geocoder;
	private final HttpsServer server;

	private StandInServers() throws Exception {
		hal3 = new Hal3Backend();
		hal3Demo = new Hal3Backend();
		multicity = new MulticityBackend(hal3);
		kml = new FileServer("kml", "application/vnd.google-earth.kml+xml");
		images = new FileServer("images", "image/png");
		mobility = new MobilityServer();
		feedback = new FeedbackServer();
		geocoder = new GeocoderServer();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/hal3", hal3);
		server.createContext("/hal3demo", hal3Demo);
		server.createContext("/concierge", concierge);
		server.createContext("/multicity", multicity);
		server.createContext("/kml", kml);
		server.createContext("/images", images);
		server.createContext("/mobility", mobility);
		server.createContext("/car-rental", feedback);
		server.createContext("/maps/api/geocode/json", geocoder);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts the servers on first use and returns them. */
	public static synchronized StandInServers start() throws Exception {
		if (running == null) {
			running = new StandInServers();
		}
		return running;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(System.getProperty("server.keystore",
				"target/server.jks"));
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(
				KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
