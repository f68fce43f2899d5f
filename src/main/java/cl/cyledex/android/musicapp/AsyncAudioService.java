/*
 * Background service that streams an internet radio link and reports playback state by broadcast.
 * A start intent carries the link and station name, and the service then takes a Wi-Fi lock and
 * runs AsyncParseUrl. That task resolves the link through PlsParser and prepares a MediaPlayer
 * whose callbacks come back to this service. Status codes go out on the "ToMainActivity" action
 * and station details on "WidgetLoco". Failures pass through retry, which first re-resolves the
 * link, then tries the raw link directly, then stops the service.
 */
package cl.cyledex.android.musicapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import cl.cyledex.android.musicapp.classes.PlsParser;
import cl.cyledex.android.musicapp.utils.MainUtils;

import java.io.IOException;

public class AsyncAudioService extends Service implements OnErrorListener,
		OnInfoListener, OnPreparedListener, OnCompletionListener {

	/**
	 * The one active player; the parse task or normalStream sets it, and doCleanUp or onCompletion
	 * nulls it, so later steps find either null or a live player.
	 */
	private MediaPlayer player;
	private String sntAudioLink, podcastName;

	private WifiLock wifiLock;

	private AsyncTask<String, Void, Boolean> parseTask;

	/**
	 * These are the STATUS values on both broadcasts.
	 */
	private final int IS_PLAYING = 0, IS_BUFFERING = 1, IS_FINISH_BUFFERING = 2,
			IS_STOPPED = 3, IS_ERROR = 4;

	/**
	 * Retry budgets: retry spends all three resolved-link attempts before any of the three direct
	 * attempts. The counters only grow, so one service instance makes at most six retries before
	 * stopping itself.
	 */
	private int currentAsyncRetries = 0, totalAsyncRetries = 3, currentNormalRetries = 0,
			totalNormalRetries = 3;

	@Override
	public void onCreate() {
		super.onCreate();

		if (serviceReceiver != null) {
			// Registered here and unregistered in onDestroy, so the relay lives as long as the
			// service.
			registerReceiver(serviceReceiver, new IntentFilter("ToAsyncMedia"));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
			throws NullPointerException {

		Log.v("AsyncAudioService", "onStartCommand");

		try {
			// A START_STICKY restart can deliver a null intent; these checks then leave the
			// service idle instead of streaming.
			if (intent != null) {
				if (intent.getExtras() != null) {
					sntAudioLink = intent.getExtras().getString("sentAudioLink");
					podcastName = intent.getExtras().getString("podcastName");

					// The widget is told about the station, with playing set to true, before the
					// stream is even resolved.
					startService(new Intent(AsyncAudioService.this,
							WidgetService.class));
					sendBroadcastWidget(true);

					Log.v("AsyncAudioService", "sntAudioLink: " + sntAudioLink);
					Log.v("AsyncAudioService", "podcastName: " + podcastName);

					// An empty link skips the lock and the parse task, so nothing plays; a missing
					// link throws here and is swallowed by the catch below.
					if (!sntAudioLink.equals("")) {
						WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						// Keeps the Wi-Fi radio up while streaming with the screen off. A new start
						// or onDestroy releases it.
						if (wifiLock != null) {
							wifiLock.release();
						}
						wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
						wifiLock.acquire();
						// Kept so onDestroy can cancel it.
						parseTask = new AsyncParseUrl().execute(sntAudioLink);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_STICKY;
	}

	/**
	 * Sends one of the status constants plus the station name to the activity; it overloads the
	 * framework sendBroadcast by parameter type.
	 */
	private void sendBroadcast(int status) {
		Log.w("AsyncAudioService", "Enviando mensaje a MainActivity: " + status);
		Intent new_intent = new Intent();
		new_intent.setAction("ToMainActivity");
		new_intent.putExtra("STATUS", status);
		new_intent.putExtra("NAME", podcastName);
		sendBroadcast(new_intent);
	}

	/**
	 * Picks the station's drawable by exact name, for example "ADN" gives R.drawable.adn, and
	 * falls back to the launcher icon for unknown names; with no name set nothing is sent.
	 */
	private void sendBroadcastWidget(boolean toPlay) {
		Log.w("AsyncAudioService", "Enviando mensaje a Widget!");

		if (podcastName != null) {
			int img = R.drawable.ic_launcher;

			if (podcastName.equals("Cooperativa")) {
				img = R.drawable.cooperativa;
			} else if (podcastName.equals("ADN")) {
				img = R.drawable.adn;
			} else if (podcastName.equals("Rock & Pop")) {
				img = R.drawable.rock_and_pop;
			} else if (podcastName.equals("Activa")) {
				img = R.drawable.activa;
			} else if (podcastName.equals("Concierto")) {
				img = R.drawable.concierto;
			} else if (podcastName.equals("Futuro")) {
				img = R.drawable.futuro;
			} else if (podcastName.equals("Uno")) {
				img = R.drawable.uno;
			} else if (podcastName.equals("Imagina")) {
				img = R.drawable.imagina;
			} else if (podcastName.equals("Pudahuel")) {
				img = R.drawable.pudahuel;
			} else if (podcastName.equals("Corazón")) {
				img = R.drawable.corazon;
			} else if (podcastName.equals("FM Dos")) {
				img = R.drawable.fm_dos;
			} else if (podcastName.equals("Agricultura")) {
				img = R.drawable.agricultura;
			} else if (podcastName.equals("40 Principales")) {
				img = R.drawable.principales;
			} else if (podcastName.equals("U. de Chile")) {
				img = R.drawable.uchile;
			}

			Intent new_intent = new Intent();
			new_intent.setAction("WidgetLoco");
			new_intent.putExtra("img", img);
			new_intent.putExtra("radio", podcastName);
			new_intent.putExtra("url", sntAudioLink);
			new_intent.putExtra("playing", toPlay);
			sendBroadcast(new_intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v("AsyncAudioService", "onBind");
		// Started-only service: binding is not supported.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("MainActivity", "AsyncAudioService destruido :(");

		unregisterReceiver(serviceReceiver);

		try {
			if (wifiLock != null) {
				wifiLock.release();
			}
			if (parseTask != null) {
				// cancel(false) lets a running doInBackground finish, and its onCancelled then
				// releases any player it made.
				parseTask.cancel(false);
			}

			// The player is released before the stopped status goes out.
			doCleanUp();
			sendBroadcast(IS_STOPPED);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Outside the try, so the widget hears that playback stopped even when cleanup throws
		// IllegalStateException.
		sendBroadcastWidget(false);

		MainUtils.cancelNotification(AsyncAudioService.this);
	}

	/**
	 * Relays status codes from other senders on "ToAsyncMedia" to the activity. A missing STATUS
	 * extra counts as IS_ERROR, and errors also clear the notification.
	 */
	private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ToAsyncMedia")) {
				int status = intent.getIntExtra("STATUS", IS_ERROR);

				switch (status) {
				case IS_PLAYING:
					Log.d("AsyncAudioService", "Viene de AsyncAudioService: IS_PLAYING");
					sendBroadcast(IS_PLAYING);
					break;
				case IS_BUFFERING:
					Log.d("AsyncAudioService", "Viene de AsyncAudioService: IS_BUFFERING");
					sendBroadcast(IS_BUFFERING);
					break;
				case IS_FINISH_BUFFERING:
					Log.d("AsyncAudioService", "Viene de AsyncAudioService: IS_FINISH_BUFFERING");
					sendBroadcast(IS_FINISH_BUFFERING);
					break;
				case IS_STOPPED:
					Log.d("AsyncAudioService", "Viene de AsyncAudioService: IS_STOPPED");
					sendBroadcast(IS_STOPPED);
					break;
				case IS_ERROR:
					Log.d("AsyncAudioService", "Viene de AsyncAudioService: IS_ERROR");
					MainUtils.cancelNotification(AsyncAudioService.this);
					sendBroadcast(IS_ERROR);
					break;
				default:
					break;
				}
			}
		}
	};

	// / MEDIA PLAYER

	@Override
	public void onPrepared(MediaPlayer mp) {

		if (mp.isPlaying()) {
			mp.reset();
			mp.release();
		}

		// Playback starts as soon as preparation finishes, then the activity and the widget both
		// hear that it is playing.
		mp.start();

		sendBroadcast(IS_PLAYING);
		sendBroadcastWidget(true);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released and the field nulled, so a later doCleanUp does not touch a
		// released player.
		mp.stop();
		mp.release();
		player = null;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.d("AsyncAudioService", "MEDIA_INFO_BUFFERING_START");
			sendBroadcast(IS_BUFFERING);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.d("AsyncAudioService", "MEDIA_INFO_BUFFERING_END");
			sendBroadcast(IS_FINISH_BUFFERING);
			break;
		// Metadata changes are reported to the activity as buffering.
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.d("AsyncAudioService", "MEDIA_INFO_METADATA_UPDATE");
			sendBroadcast(IS_BUFFERING);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.d("AsyncAudioService", "MEDIA_ERROR_UNKNOWN");
			sendBroadcast(IS_ERROR);
			break;
		}

		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.v("AsyncAudioService", "onError: " + what + " extra: " + extra);

		// The activity hears IS_ERROR first; the parse task that retry may start then sends
		// IS_BUFFERING.
		sendBroadcast(IS_ERROR);

		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Log.v("AsyncAudioService", "onError: MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v("AsyncAudioService", "onError: MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v("AsyncAudioService", "onError: MEDIA_ERROR_UNKNOWN");
			break;
		}

		retry();
		
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	// / ASYNC TASK PLAYER

	private class AsyncParseUrl extends AsyncTask<String, Void, Boolean> {

		/**
		 * Built fresh in onPreExecute for each run.
		 */
		private PlsParser plsParser;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			plsParser = new PlsParser(AsyncAudioService.this);
			// Runs on the main thread before the background work, dropping any earlier player
			// before a new one is built.
			doCleanUp();

			sendBroadcast(IS_BUFFERING);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isOk = true;
			try {
				// Reads the field rather than params; they hold the same link, since every execute
				// passes sntAudioLink. An empty result from PlsParser is treated as failure.
				String metaPlsFile = plsParser.getStreamingUrl(sntAudioLink);
				if (metaPlsFile.equals("")) {
					// there was an error...
					isOk = false;
				} else {
					player = new MediaPlayer();

					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(metaPlsFile);
					player.setOnInfoListener(AsyncAudioService.this);
					player.setOnErrorListener(AsyncAudioService.this);
					player.setOnPreparedListener(AsyncAudioService.this);
					player.setOnCompletionListener(AsyncAudioService.this);
					// listeners first, so that a quick preparation is not missed
					player.prepareAsync();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isOk = false;
			}

			// True only means preparation began; playback errors arrive later through onError.
			return isOk;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Only setup failures reach here, and they take the same retry path as player errors.
			if (!result) {
				sendBroadcast(IS_ERROR);
				retry();
			}
		}

		@Override
		protected void onCancelled() {
			// The service was destroyed while the link resolved: release the player made since.
			doCleanUp();
		}
	}

	/* STREAMING */

	private void doCleanUp() {
		// Does nothing without a player, so it can run before each new attempt.
		if (player != null) {
			stopForeground(true);
			player.stop();
			player.release();
			player = null;
			stopForeground(false);
		}
	}

	/**
	 * Fallback that hands the raw link straight to MediaPlayer, skipping PlsParser, and holds a
	 * partial wake lock during playback. Setup exceptions here are only logged, and no further
	 * retry is scheduled from this method.
	 */
	private void normalStream() {
		Log.d("MainActivity", "retrying Normal :)");

		player = new MediaPlayer();
		try {
			player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(sntAudioLink);
			player.setOnInfoListener(AsyncAudioService.this);
			player.setOnErrorListener(AsyncAudioService.this);
			player.setOnPreparedListener(AsyncAudioService.this);
			player.setOnCompletionListener(AsyncAudioService.this);
			// listeners first, so that a quick preparation is not missed
			player.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void retry() {
		// Each call first releases the current player, then chooses the next attempt. For example,
		// on the fourth call the async counter is already 3 of 3, so the first direct attempt
		// runs.
		doCleanUp();

		if (currentAsyncRetries < totalAsyncRetries) {
			// Async retries...
			currentAsyncRetries++;

			Log.d("MainActivity", "retrying Async :)");
			parseTask = new AsyncParseUrl().execute(sntAudioLink);

		} else if(currentNormalRetries < totalNormalRetries){
			// Normal retry...
			currentNormalRetries++;
			normalStream();
			
		}else{
			// too much retries... quit service
			stopSelf();
		}
	}
}
