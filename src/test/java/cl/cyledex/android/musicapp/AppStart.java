/*
 * Runs the real app in Robolectric from launch to playing and leaves screenshots of both stages. A
 * local HTTP server, set as the HTTP proxy, answers every station request. The test carries out
 * the play click's service start by hand and lists the service as running. It then idles the main
 * looper until the status reads as playing. show renders the window to a PNG and prints the action
 * bar title and status.
 */
package cl.cyledex.android.musicapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cl.cyledex.android.musicapp.components.ActionBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

/**
 * The start: Robolectric, as the phone, opens the launcher's activity, saves the screen as
 * target/screen.png and prints the title and the status; then presses play on the first station
 * and saves target/playing.png. The stations' hosts are not reached: the proxy settings point at
 * a local server that answers every request with a playlist. Kept out of the plain test run:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private Activity activity;

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and the stream link is built from it
		// afterwards.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String stream = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
		server.createContext("/", exchange -> {
			// Every path gets the same playlist, whose only entry points back at /stream on this
			// server.
			byte[] body = ("[playlist]\nFile1=" + stream + "\n").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// HTTP connections that honour these properties go through the local server, so any
		// station link resolves here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The stream is registered with the shadow player as 60000 ms long with no preparation
		// delay, so preparing it succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));

		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent picks whichever activity the manifest marks as the entry point.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		show("target/screen.png");

		// the phone's part: it starts the service that the play button asks for, and lists it
		activity.findViewById(R.id.imgButton_play).performClick();
		// Robolectric only records startService calls, so the recorded intent is used here to
		// create and start the service.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(AsyncAudioService.class, started).create().startCommand(0, 1);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, AsyncAudioService.class);
		// Lists the service as running so the app sees what a phone would report after the start.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		// Runs up to 500 rounds of 10 ms, about 5 s. Idling runs main-thread callbacks and
		// broadcasts, while the sleep gives the background playlist read time. No assertion
		// follows, so a timeout still saves the second screenshot.
		for (int i = 0; i < 500 && !status().startsWith("Escuchando"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		show("target/playing.png");
		server.stop(0);
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.txt_playerStatus)).getText().toString();
	}

	private void show(String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The NATIVE graphics mode on the class makes this draw real pixels. The bitmap takes the
		// decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file + ": title: " + ((ActionBar) activity.findViewById(R.id.actionbar)).getTitle()
				+ "; status: " + status());
	}
}
