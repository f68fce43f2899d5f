package cl.cyledex.android.musicapp.classes;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PlsParserTest {

	@Test
	public void takesTheFirstHttpLineBeforeABlankLineElseNothing() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = path.equals("/pls") ? "[playlist]\n  File1=http://one/a \nFile2=http://two/b\n"
					: path.equals("/blank") ? "[playlist]\n\nFile1=http://one/a\n"
					: "[playlist]\nNumberOfEntries=0\n";
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		PlsParser parser = new PlsParser(RuntimeEnvironment.getApplication());
		try {
			assertEquals("http://one/a", parser.getStreamingUrl(base + "/pls"));
			assertEquals("", parser.getStreamingUrl(base + "/blank"));
			assertEquals("", parser.getStreamingUrl(base + "/none"));
		} finally {
			server.stop(0);
		}
		// the server is gone, and a link that is no URL
		assertEquals("", parser.getStreamingUrl(base + "/pls"));
		assertEquals("", parser.getStreamingUrl("not a link"));
	}
}
