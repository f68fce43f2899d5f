/*
 * Tests playback around a local server whose playlists all point at a /stream link the shadow
 * MediaPlayer can prepare. Each test starts AsyncAudioService itself and steps the main looper
 * with idleUntil while the playlist is read off the main thread. Players are recorded in creation
 * order, so tests can fire completions and errors on them. The latch lets a test hold the playlist
 * reply back.
 */
package cl.cyledex.android.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.cyledex.android.musicapp.classes.Podcast;
import cl.cyledex.android.musicapp.components.ActionBar;
import cl.cyledex.android.musicapp.fragments.LeftMenuFragment;
import cl.cyledex.android.musicapp.fragments.RadioStationItem;
import cl.cyledex.android.musicapp.utils.MainUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Playback from MainActivity through AsyncAudioService, PlsParser and the MediaPlayer. The host's
 * part is done here: a local server serves the playlists, the services whose start the app asked
 * for are created, and a running service is listed for ActivityManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's handler thread and read on the test thread; volatile makes each new
	 * count visible to idleUntil.
	 */
	private volatile int playlistRequests;
	/** Holds the playlist's answer back until counted down. */
	private CountDownLatch held = new CountDownLatch(0);
	/** Every player that the service makes, in order. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Application app;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			playlistRequests++;
			try {
				// With the default count of zero this returns at once. A test that swaps in a
				// latch of one keeps the reply waiting until it counts down.
				held.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] body = ("[playlist]\nFile1=" + base + "/stream\n").getBytes();
			// Only /radio.pls succeeds. Any other path gets a 404 carrying the same body, which is
			// how missing.pls fails.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/radio.pls") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/stream"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The listener sees every MediaPlayer made during the test, so players.get(0) is the
		// service's first player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		app = RuntimeEnvironment.getApplication();
		// Reset so that this activity gets a new menu fragment.
		LeftMenuFragment.instance = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.txt_playerStatus)).getText().toString();
	}

	private void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about 5 s. The final assert turns a timeout into a
		// failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The host lists the service as running, as the phone would once it started. */
	private void serviceRunning(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, AsyncAudioService.class);
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		if (running) {
			list.add(info);
		}
		// For false the list stays empty, so the app sees the service as stopped.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** Presses play on the station at the given page; returns the service intent it started. */
	private Intent play(int page) {
		activity.mPager.setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.imgButton_play).performClick();
		// Taking an intent removes it from Robolectric's queue, so each call returns only the next
		// start.
		return shadowOf(app).getNextStartedService();
	}

	private Intent serviceIntent(String link, String name) {
		return new Intent(app, AsyncAudioService.class).putExtra("sentAudioLink", link).putExtra("podcastName", name);
	}

	private ServiceController<AsyncAudioService> startService(String link, String name) {
		// Uses flags 0 and start id 1. A later start on the same controller goes through
		// withIntent with id 2.
		return Robolectric.buildService(AsyncAudioService.class, serviceIntent(link, name)).create().startCommand(0, 1);
	}

	private Podcast podcast(int page) {
		return ((RadioStationItem) activity.mPager.getAdapter().instantiateItem(activity.mPager, page)).getPodcast();
	}

	@Test
	public void playStoresTheStationShowsLoadingAndStartsTheService() {
		Intent started = play(4);
		Podcast p = podcast(4);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgButton_pause).getVisibility());
		// The chosen page is saved under selectedRadio in the MainActivity preferences, 4 here.
		assertEquals(4, activity.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getInt("selectedRadio", 0));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(AsyncAudioService.class.getName(), started.getComponent().getClassName());
		assertEquals(p.getUrl(), started.getStringExtra("sentAudioLink"));
		assertEquals(p.getName(), started.getStringExtra("podcastName"));
	}

	@Test
	public void streamResolvesThePlaylistAndShowsThePlayingStation() throws Exception {
		// play(2) puts the screen into its loading state. The service is then started with its own
		// link and name, so the status names Futuro rather than page 2's station.
		play(2);
		startService(base + "/radio.pls", "Futuro");

		// radio.pls resolves to /stream, which the shadow player prepares. The playing report then
		// names the station in the status and the title and closes the dialog.
		idleUntil(() -> status().equals("Escuchando Futuro"));
		assertEquals("Futuro", ((ActionBar) activity.findViewById(R.id.actionbar)).getTitle());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLinkStartedAfterTheStreamEndedPlays() throws Exception {
		ServiceController<AsyncAudioService> service = startService(base + "/radio.pls", "Futuro");
		idleUntil(() -> status().equals("Escuchando Futuro"));
		// as on a phone, a released player refuses stop()
		players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The completion ends the first stream, and the second start on the same service must
		// still reach playing.
		players.get(0).invokeCompletionListener();

		service.withIntent(serviceIntent(base + "/radio.pls", "Uno")).startCommand(0, 2);
		idleUntil(() -> status().equals("Escuchando Uno"));
	}

	@Test
	public void stoppingWhileTheLinkResolvesReleasesThePlayerMadeAfter() throws Exception {
		// A latch of one holds the playlist reply.
		held = new CountDownLatch(1);
		ServiceController<AsyncAudioService> service = startService(base + "/radio.pls", "Futuro");
		// Waiting for the request makes sure the service is destroyed while the playlist reply is
		// still held.
		idleUntil(() -> playlistRequests == 1);

		service.destroy();
		held.countDown();
		// After the held reply is released, the only player made must end released, in state END.
		idleUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.END);
	}

	@Test
	public void failedLinkReportsErrorsRetriesThenStopsItself() throws Exception {
		String link = base + "/missing.pls";
		// direct attempts reach the player, which fails like a dead host
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(0, -1));
		// The count is kept in an array because the anonymous receiver can only reach an
		// effectively final variable, yet it must change the count.
		int[] errors = {0};
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("STATUS", -1) == 4) {
					errors[0]++;
				}
			}
		}, new IntentFilter("ToMainActivity"));

		AsyncAudioService service = startService(link, "ADN").get();
		// the first resolution and 3 more through PlsParser
		idleUntil(() -> players.size() == 1);
		// Four fetches of missing.pls each get a 404, and the receiver counts four status 4
		// reports before the first player is made with the link itself.
		assertEquals(4, playlistRequests);
		assertEquals(4, errors[0]);

		// Each player error leads to a new player until three exist. An error on player 1 makes
		// player 2, on player 2 makes player 3, and on player 3 makes none. The sizes run 2, 3, 3,
		// and the service stops itself only after the third error.
		for (int attempt = 1; attempt <= 3; attempt++) {
			assertEquals(DataSource.toDataSource(link), players.get(attempt - 1).getDataSource());
			assertFalse(shadowOf(service).isStoppedBySelf());
			players.get(attempt - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Math.min(attempt + 1, 3), players.size());
		}
		// The three player errors add one status 4 each: 4 plus 3 gives 7. The request count stays
		// at 4, so the retries skip the playlist.
		assertEquals(7, errors[0]);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(4, playlistRequests);
	}

	@Test
	public void pauseStopsTheServiceWhichReportsStandby() throws Exception {
		play(2);
		ServiceController<AsyncAudioService> service = startService(base + "/radio.pls", "Futuro");
		idleUntil(() -> status().equals("Escuchando Futuro"));
		// Listed as running so the pause click acts on a playing service.
		serviceRunning(true);
		MainUtils.initNotification(app, "Futuro");

		activity.findViewById(R.id.imgButton_pause).performClick();
		// Robolectric only records the stop, so the test unlists the service and destroys it
		// itself, which brings the standby report.
		assertEquals(AsyncAudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		serviceRunning(false);
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("En espera", status());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgButton_play).getVisibility());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2779045));
	}

	@Test
	public void leavingWhilePlayingPostsTheNotificationThatBringsTheStationBack() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With nothing playing, leaving and returning posts no notification.
		controller.pause().resume();
		assertNull(shadowOf(nm).getNotification(2779045));
		// a station left, then paused on return, doesn't name the next one's notification
		play(5);
		serviceRunning(true);
		controller.pause().resume();
		activity.findViewById(R.id.imgButton_pause).performClick();
		serviceRunning(false);

		play(6);
		Podcast p = podcast(6);
		serviceRunning(true);
		// Moving to page 1 before leaving shows that the notification names the playing station,
		// 6, not the page in view.
		activity.mPager.setCurrentItem(1);
		controller.pause();
		Notification n = shadowOf(nm).getNotification(2779045);
		assertEquals("Escuchas radio " + p.getName(), shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Delivers the notification's saved intent as a new intent, as a tap would. This must
		// bring the pager back to page 6 in the playing state.
		controller.newIntent(shadowOf(n.contentIntent).getSavedIntent()).resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, activity.mPager.getCurrentItem());
		assertEquals("Escuchando " + p.getName(), status());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgButton_pause).getVisibility());
	}

	@Test
	public void serviceRelaysStatusesAndAnErrorCancelsTheNotification() {
		// A running service is what relays ToAsyncMedia statuses to the activity.
		startService("", "Uno");
		app.sendBroadcast(new Intent("ToAsyncMedia").putExtra("STATUS", 1));
		shadowOf(Looper.getMainLooper()).idle();
		// STATUS 1 shows the loading text. STATUS 4 below returns the screen to standby and
		// cancels the notification just posted.
		assertEquals("Cargando…", status());

		MainUtils.initNotification(app, "Uno");
		app.sendBroadcast(new Intent("ToAsyncMedia").putExtra("STATUS", 4));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("En espera", status());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2779045));
	}

	@Test
	public void widgetShowsTheStationAndItsButtonStopsAndPlays() throws Exception {
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		// Creates a widget for AppWidgetProvider.class with the widget layout, so the
		// getAppWidgetIds call in WidgetService finds this id.
		int id = shadowOf(awm).createWidget(AppWidgetProvider.class, R.layout.widget);
		String link = base + "/radio.pls";
		ServiceController<AsyncAudioService> audio = startService(link, "Cooperativa");
		// Starting the audio service also asked for WidgetService, which Robolectric only records,
		// so the widget service is built here from that intent.
		Intent widgetStart = shadowOf(app).getNextStartedService();
		assertEquals(WidgetService.class.getName(), widgetStart.getComponent().getClassName());
		ServiceController<WidgetService> widget = Robolectric.buildService(WidgetService.class, widgetStart).create().startCommand(0, 1);

		idleUntil(() -> ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.widget_radio)).getText().toString().equals("Cooperativa"));
		View view = shadowOf(awm).getViewFor(id);
		// Checking the drawable's resource id shows that the img extra reached the widget.
		assertEquals(R.drawable.cooperativa, shadowOf(((ImageView) view.findViewById(R.id.widget_img)).getDrawable()).getCreatedFromResId());

		view.findViewById(R.id.widget_button).performClick();
		// The playing button started WidgetService with the stop action. Delivering that intent
		// with start id 2 makes it stop AsyncAudioService.
		widget.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertEquals(AsyncAudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Destroying the audio service sends the stopped report, which gives the button the play
		// action. The view is fetched again after that update.
		audio.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(awm).getViewFor(id).findViewById(R.id.widget_button).performClick();
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(AsyncAudioService.class.getName(), play.getComponent().getClassName());
		assertEquals(link, play.getStringExtra("sentAudioLink"));
		assertEquals("Cooperativa", play.getStringExtra("podcastName"));
	}
}
