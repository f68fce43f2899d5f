/*
 * Turns each status broadcast into one RemoteViews and pushes it to every widget id, for as long
 * as the service lives. The receiver is registered in onCreate and removed in onDestroy. The
 * widget button gets a PendingIntent that does one of two things. While playing, it comes back
 * here with the stop action, and onStartCommand then stops AsyncAudioService. While stopped, it
 * starts AsyncAudioService with the last reported link and name.
 */
package cl.cyledex.android.musicapp;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import cl.cyledex.android.musicapp.classes.Constants;

/**
 * Keeps the home-screen widgets showing the station that AsyncAudioService reports on
 * "WidgetLoco", with one button: stop while playing, play while stopped.
 */
public class WidgetService extends Service {

	/**
	 * The widget's stop intent carries this action back to this service, and onStartCommand
	 * matches it there.
	 */
	private static final String ACTION_STOP = "stop";

	private BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the flag counts as stopped, so the widget shows the play button.
			boolean playing = intent.getBooleanExtra("playing", false);
			String radio = intent.getStringExtra("radio");

			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
			views.setImageViewResource(R.id.widget_img, intent.getIntExtra("img", R.drawable.ic_launcher));
			views.setTextViewText(R.id.widget_radio, radio);
			views.setImageViewResource(R.id.widget_button, playing ? R.drawable.pause : R.drawable.play);

			Intent action;
			if (playing) {
				action = new Intent(WidgetService.this, WidgetService.class).setAction(ACTION_STOP);
			} else {
				// the same extras that MainActivity hands to the service
				action = new Intent(WidgetService.this, AsyncAudioService.class);
				action.putExtra("sentAudioLink", intent.getStringExtra("url"));
				action.putExtra("podcastName", radio);
			}
			// FLAG_UPDATE_CURRENT makes an existing PendingIntent for the same intent take the new
			// extras, so the play button carries the latest link and name.
			views.setOnClickPendingIntent(R.id.widget_button,
					PendingIntent.getService(WidgetService.this, 0, action, PendingIntent.FLAG_UPDATE_CURRENT));

			AppWidgetManager manager = AppWidgetManager.getInstance(WidgetService.this);
			manager.updateAppWidget(manager.getAppWidgetIds(
					new ComponentName(WidgetService.this, AppWidgetProvider.class)), views);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered per instance and paired with the unregister in onDestroy, so
		// it does not outlive the service.
		registerReceiver(widgetReceiver, new IntentFilter(Constants.ACTION_STRING_WIDGET));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system restart the service with a null intent, hence the null
		// check before the action is read.
		if (intent != null && ACTION_STOP.equals(intent.getAction())) {
			stopService(new Intent(this, AsyncAudioService.class));
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(widgetReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
