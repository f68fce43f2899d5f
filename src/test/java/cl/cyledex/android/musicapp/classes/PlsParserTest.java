/*
 * Checks what PlsParser.getStreamingUrl returns against local servers. The first File entry comes
 * back trimmed. An empty string comes back for a blank line before it, no entry, a refused
 * connection, a malformed link or a reply cut off partway.
 */
package cl.cyledex.android.musicapp.classes;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlsParserTest {

	@Test
	public void takesTheFirstHttpLineBeforeABlankLineElseNothing() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The /pls body pads its first entry with spaces, so the expected link shows the
			// trimming. /blank puts an empty line before File1, and any other path lists no
			// entries.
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

	@Test
	public void aConnectionLostWhileReadingGivesNothing() throws Exception {
		// Listens on a free loopback port with a backlog of 1; the parser is the only client.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = socket.accept()) {
				client.getInputStream().read(new byte[4096]);
				// the playlist's first line arrives, then the connection drops
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nb\r\n[playlist]\n\r\n".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		PlsParser parser = new PlsParser(RuntimeEnvironment.getApplication());
		// read off the main thread, as the service does, so that a read that never ends fails here
		FutureTask<String> read = new FutureTask<String>(() -> parser.getStreamingUrl("http://127.0.0.1:" + socket.getLocalPort() + "/pls"));
		new Thread(read).start();
		try {
			// A read that hangs makes get time out after 10 s, which fails the test instead of
			// blocking it.
			assertEquals("", read.get(10, TimeUnit.SECONDS));
		} finally {
			socket.close();
		}
	}
}
