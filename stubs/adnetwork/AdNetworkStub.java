/*
 * Stand-in for the ad network that com.pellazo.sdk talks to, which can't be reached here: a small
 * HTTP server on 127.0.0.1 answering the SDK's three requests as its code reads them. The system
 * property bma.host (set in pom.xml) points the SDK at it.
 */
package adnetwork;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class AdNetworkStub {

	/** Field separator of the fullscreen ad's body, as BMAFs.parseFsData splits it. */
	private static final String SEPARATOR = "123!*$%321";

	private static HttpServer server;
	private static final List<String> clicks = new CopyOnWriteArrayList<String>();
	private static volatile CountDownLatch held = new CountDownLatch(0);
	private static volatile byte[] nextFullscreen;

	private AdNetworkStub() {}

	/** The SDK's host, as the build sets it: http://127.0.0.1:PORT/iphone */
	public static URI host() {
		return URI.create(System.getProperty("bma.host"));
	}

	/** The page that the ads link to. */
	public static String link(String ad) {
		return host().resolve("/offer?ad=" + ad).toString();
	}

	/** Until release(), each answer comes late (5 s at most), as over a slow network. */
	public static void hold() {
		held = new CountDownLatch(1);
	}

	public static void release() {
		held.countDown();
	}

	/** The next fullscreen ad is answered with this body instead of the image and its fields. */
	public static void answerNextFullscreen(byte[] body) {
		nextFullscreen = body;
	}

	/** Starts the server unless it runs already. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		String path = host().getPath();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", host().getPort()), 0);
		server.createContext(path + "/ad.php", exchange -> answer(exchange, "text/html",
				("<html><body><a href=\"" + link("banner") + "\">Révisez le bac</a></body></html>")
						.getBytes(StandardCharsets.UTF_8)));
		server.createContext(path + "/adfs.php", exchange -> {
			byte[] body = nextFullscreen;
			nextFullscreen = null;
			answer(exchange, "image/png", body != null ? body : fullscreen());
		});
		server.createContext(path + "/link.php", exchange -> {
			clicks.add(exchange.getRequestURI().getQuery());
			answer(exchange, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The query strings of the clicks that link.php was sent, oldest first. */
	public static List<String> clicks() {
		return clicks;
	}

	private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
		try {
			held.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Image, then iwv, link, top button, bottom button and hash, each behind the separator. */
	private static byte[] fullscreen() throws IOException {
		byte[] sep = SEPARATOR.getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] image = png(320, 480, new Color(0, 121, 107));
		body.write(image);
		body.write(sep);
		body.write("1.1".getBytes(StandardCharsets.US_ASCII));
		body.write(sep);
		body.write(link("fullscreen").getBytes(StandardCharsets.US_ASCII));
		body.write(sep);
		body.write(png(320, 60, new Color(255, 193, 7)));
		body.write(sep);
		body.write(png(320, 60, new Color(216, 67, 21)));
		body.write(sep);
		body.write(Integer.toHexString(Arrays.hashCode(image)).getBytes(StandardCharsets.US_ASCII));
		return body.toByteArray();
	}

	private static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
