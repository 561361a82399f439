// Stand-in for the public map tile server, which this machine cannot reach (see README).
package Tiles;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small local HTTP server answering every request /z/x/y.png with a blank 256 x 256 PNG tile,
 * so that the map of the wind module (Wind.GPS.OsmJLayeredMap) can run and be tested on this
 * machine. Point the map at it with the system property osm.tile.url=http://127.0.0.1:PORT/%d/%d/%d.png.
 * <p>
 * Run: java Tiles.BlankTileServer [port] (8089 by default).
 * </p>
 */
public class BlankTileServer implements AutoCloseable {

	private static final Pattern TILE = Pattern.compile("/\\d+/\\d+/\\d+\\.png");

	private final HttpServer server;
	private final byte[] tile;
	/** Paths of the tiles asked, in order. */
	private final List<String> requests = new CopyOnWriteArrayList<>();

	/** Starts the server on the port of the loopback address (0: any free port). */
	public BlankTileServer(int port) throws IOException {
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		tile = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			boolean isTile = TILE.matcher(path).matches();
			exchange.getResponseHeaders().set("Content-Type", isTile ? "image/png" : "text/plain");
			byte[] body = isTile ? tile : "not a tile".getBytes();
			exchange.sendResponseHeaders(isTile ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The URL pattern of the tiles, for the property osm.tile.url. */
	public String getTileUrlTemplate() {
		return "http://127.0.0.1:" + getPort() + "/%d/%d/%d.png";
	}

	public List<String> getRequests() {
		return requests;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BlankTileServer server = new BlankTileServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Blank tile server: -Dosm.tile.url=" + server.getTileUrlTemplate());
	}
}
