/*
 * Tests the web search tile end to end against a loopback HTTP server. The class setup starts one
 * server serving a long page with two images, and starts one program that both tests share. Each
 * test types search words and an address into the running program. It then polls SessionState
 * until the stored location, content and image list settle, and checks them.
 */
package com.fenvifen.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvifen.pilot.PilotHarness;
import com.fenvifen.session.SessionState;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The web search tile: SearchTask runs ContentFetcher on the Search Web Address and Search Words fields. */
public class WebSearchTest {

	private static String address;
	private static String page;

	@BeforeClass
	public static void startPageServerAndProgram() throws Exception {
		// A 20 × 10 image written as PNG; both image paths are served these same bytes.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		// longer than FormPoster's buffer, with white space at its end
		page = "<html><body><p>squid</p><p>Squid ink</p>" + "<p>ink and tea</p>\n".repeat(6000)
				+ "<img src=\"a.png\"><img src=\"b.png\"></body></html>\n";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only the root path gives the page and only /a.png or /b.png give the image; any
			// other path, such as /missing/, has no body and gets a 404.
			byte[] body = path.equals("/") ? page.getBytes(StandardCharsets.UTF_8) : path.matches("/[ab]\\.png") ? png.toByteArray() : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// Port 0 let the system choose a free port, so the address is built from the port actually
		// bound.
		address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		PilotHarness.start();
	}

	@Test
	public void aPageGivesTheTimesFoundAndThumbnailsOfItsImages() throws Exception {
		PilotHarness.type("searchWordsField", "squid");
		PilotHarness.type("searchAddressField", address);
		await(address, 2);

		assertEquals(page, SessionState.getContent());

		// "squid" and "Squid ink" between tags, and the long text from "Squid" to the next '<' once more
		assertEquals(3, SessionState.getTimesFound());
		HashMap images = SessionState.getImageList();
		// Both stored images are expected 61 pixels wide, though the served image is 20 wide, so
		// the image list does not hold the images as served.
		assertEquals(61, ((Image) images.get(address + "a.png")).getWidth(null));
		assertEquals(61, ((Image) images.get(address + "b.png")).getWidth(null));
	}

	@Test
	public void anAddressThatCannotBeFetchedGivesNoContentAndNoImages() throws Exception {
		PilotHarness.type("searchWordsField", "squid");
		PilotHarness.type("searchAddressField", address + "missing/");
		// A 404 address is expected to leave empty content, no times found and an empty image
		// list, which await checks by asking for 0 images.
		await(address + "missing/", 0);

		assertEquals("", SessionState.getContent());
		assertEquals(0, SessionState.getTimesFound());
	}

	/** Waits for the search task to have fetched the address and stored that many images. */
	private static void await(String location, int images) throws Exception {
		// Polls up to 500 times at 20 ms, about ten seconds. Settled means the stored location is
		// this one, the image list holds exactly that many entries, and content is empty exactly
		// when no images are expected.
		for (int i = 0; i < 500; i++) {
			if (location.equals(SessionState.getLocation()) && SessionState.getImageList() != null
					&& SessionState.getImageList().size() == images
					&& SessionState.getContent().isEmpty() == (images == 0)) {
				return;
			}
			Thread.sleep(20);
		}
		// Fails with a message naming the address if the state never settled within the polls.
		assertTrue("search of " + location + " did not settle", false);
	}
}
