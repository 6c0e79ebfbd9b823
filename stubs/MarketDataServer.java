/*
 * Stand-in for the market-data server (market-data.example) and the vendor
 * server (vendor.example), which cannot be had. Start it from the project root
 * with `java stubs/MarketDataServer.java PORT` and start the program with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: its requests for both
 * hosts then arrive here with their full URL.
 *
 * POST /sp.cgi  a line TICKER,PRICE for each s parameter that stubs/prices.csv holds
 * POST /tt.cgi  one line of the requested tickers with their prices
 * GET  the promotion images p1.png to p4.png, s1.png and icon.gif: a blank placeholder
 * Anything else: 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class MarketDataServer {

	private static final String PRICES = "stubs/prices.csv";

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", MarketDataServer::handle);
		server.start();
		System.out.println("Market-data stand-in listening on 127.0.0.1:" + port);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (method.equals("POST") && (path.equals("/sp.cgi") || path.equals("/tt.cgi"))) {
			boolean sharePrices = path.equals("/sp.cgi");
			List<String> parts = new ArrayList<>();
			for (Map.Entry<String, String> e : pricesFor(tickers(exchange)).entrySet()) {
				parts.add(e.getKey() + (sharePrices ? "," : " ") + e.getValue());
			}
			send(exchange, 200, "text/plain", String.join(sharePrices ? "\n" : "  ", parts).getBytes(StandardCharsets.UTF_8));
		} else if (method.equals("GET") && path.matches("/market_data/image/promote/(p[1-4]|s1)\\.png")) {
			send(exchange, 200, "image/png", blankImage(250, 100, "png"));
		} else if (method.equals("GET") && path.equals("/vendor_example/image/icon.gif")) {
			send(exchange, 200, "image/gif", blankImage(16, 16, "gif"));
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The s parameters of the form body, in the order asked. */
	private static List<String> tickers(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		List<String> tickers = new ArrayList<>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2 && URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8).equals("s")) {
				tickers.add(URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return tickers;
	}

	/** Prices from stubs/prices.csv, read on each request, for the tickers that it holds. */
	private static Map<String, String> pricesFor(List<String> tickers) throws IOException {
		Map<String, String> known = new LinkedHashMap<>();
		for (String line : Files.readAllLines(Paths.get(PRICES), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split(",");
			if (fields.length == 2) {
				known.put(fields[0].trim(), fields[1].trim());
			}
		}
		Map<String, String> prices = new LinkedHashMap<>();
		for (String ticker : tickers) {
			if (known.containsKey(ticker)) {
				prices.put(ticker, known.get(ticker));
			}
		}
		return prices;
	}

	private static byte[] blankImage(int width, int height, String format) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
