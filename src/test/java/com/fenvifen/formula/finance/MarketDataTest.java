/*
 * Tests the market-data job through a loopback HTTP server that the program reaches as its HTTP
 * proxy, so its requests for other hosts land here. The server answers s=TICKER pairs from a fixed
 * price table and records the body of the share-price request. The test saves three investments
 * and runs the totals job before and after loadMarketData. It then checks the recorded request,
 * the title label and which saved prices changed.
 */
package com.fenvifen.formula.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvifen.pilot.PilotHarness;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The market-data job, with a loopback server standing for the host behind the proxy setting. */
public class MarketDataTest {

	private static final Map<String, String> PRICES = new HashMap<String, String>();
	/**
	 * Written by the server thread and read by the test thread, hence volatile; stays empty if no
	 * /sp.cgi request arrives.
	 */
	private static volatile String sharePricesRequest = "";

	@BeforeClass
	public static void startServerAndProgram() throws Exception {
		PRICES.put("ABC", "12.34");
		PRICES.put("XYZ", "5.60");
		PRICES.put("QRS", "7.00");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			String path = exchange.getRequestURI().getPath();
			StringBuilder answer = new StringBuilder();
			for (String pair : body.split("&")) {
				// A pair not starting with s= maps to the empty ticker, which PRICES never holds,
				// so it adds nothing; values are not URL-decoded.
				String ticker = pair.startsWith("s=") ? pair.substring(2) : "";
				if (PRICES.containsKey(ticker)) {
					// /sp.cgi lines are TICKER,PRICE and any other path gives TICKER PRICE, e.g.
					// "ABC 12.34", the form the title label check looks for.
					answer.append(ticker).append(path.equals("/sp.cgi") ? "," : " ").append(PRICES.get(ticker)).append("\n");
				}
			}
			if (path.equals("/sp.cgi")) {
				sharePricesRequest = body;
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			// Only paths ending in .cgi get 200; an empty answer is sent with length -1, meaning
			// no body.
			exchange.sendResponseHeaders(path.endsWith(".cgi") ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// Set before the program starts, so every HTTP request it makes goes to this server's port
		// with the full URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		PilotHarness.start();
	}

	@Test
	public void onlyHeldSharesWithAutoUpdateTakeTheMarketPrice() throws Exception {
		// Alpha is held with auto update, Beta is held without it, Gamma has auto update but is
		// not held; only Alpha should take the server's price.
		PilotHarness.save("Alpha", "ABC", "Yes", true, "currentPriceField", "1.00");
		PilotHarness.save("Beta", "XYZ", "Yes", false, "currentPriceField", "2.00");
		PilotHarness.save("Gamma", "QRS", "No", true, "currentPriceField", "3.00");

		PersonalInvestment market = new PersonalInvestment();
		PilotHarness.refresh(market);
		assertTrue(market.loadMarketData());
		PilotHarness.refresh(market);

		// The request body is expected to begin with the currency pair and to carry ABC as an s
		// parameter followed by another pair.
		assertTrue(sharePricesRequest, sharePricesRequest.startsWith("c=AUD&"));
		assertTrue(sharePricesRequest, sharePricesRequest.contains("s=ABC&"));
		JLabel title = PilotHarness.field(PilotHarness.start(), "titleLabel");
		assertTrue(title.getText(), title.getText().contains("ABC 12.34"));

		PilotHarness.find("Alpha");
		// Find loads each saved investment back into the form, so the field shows what is stored:
		// 12.34 from the server for Alpha, the typed prices for Beta and Gamma.
		assertEquals("12.34", PilotHarness.text("currentPriceField"));
		PilotHarness.find("Beta");
		assertEquals("2.00", PilotHarness.text("currentPriceField"));
		PilotHarness.find("Gamma");
		assertEquals("3.00", PilotHarness.text("currentPriceField"));
	}
}
