/*
 * Runs a radio-streaming screen built from three parts: a ViewPager of station pages made from the
 * Constants podcast list, play and pause buttons that start or stop AsyncAudioService with the
 * current page's stream, and a vertical SeekBar tied to the music stream volume. The service
 * reports back through broadcasts with action "ToMainActivity", and their STATUS code drives the
 * status text, the title and the loading dialog. The receiver is registered in onResume and
 * unregistered in onPause, so updates arrive only while the screen is in the foreground. The
 * started station's page index is saved to SharedPreferences and read back on resume and pause to
 * restore the page and build a notification.
 */
package cl.cyledex.android.musicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cl.cyledex.android.musicapp.adapters.FragmentViewPagerAdapter;
import cl.cyledex.android.musicapp.classes.Constants;
import cl.cyledex.android.musicapp.classes.Podcast;
import cl.cyledex.android.musicapp.components.ActionBar;
import cl.cyledex.android.musicapp.components.LoadingDialog;
import cl.cyledex.android.musicapp.fragments.LeftMenuFragment;
import cl.cyledex.android.musicapp.fragments.RadioStationItem;
import cl.cyledex.android.musicapp.utils.MainUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    // volume scroller
    private SeekBar verticalSeekBar;
    /**
     * Assigned in onCreate and used by initVolumeSeekBar, onKeyDown and volumeListener, so none of
     * them may run before onCreate.
     */
    private AudioManager audioManager = null;

    private LoadingDialog progressBar_streaming;
    private TextView txt_playerStatus;
    private ImageButton imgButton_play;
    private ImageButton imgButton_pause;

    private Intent serviceIntent;
    private boolean isPlaying;

    private ActionBar actionBar;

    //Radio Settings
    private ArrayList<Fragment> allItems;
    public ViewPager mPager;
    private FragmentViewPagerAdapter mPagerAdapter;

    /**
     * Pager index of the station last started: set in changeButton, saved by storeSelectedStation,
     * reloaded by getSelectedStation, and compared against in onPageSelected.
     */
    private int selectedRadio = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setMenuOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imageButton_menu) {
                    getSlidingMenu().toggle();
                }
            }
        });

        mPager = (ViewPager) findViewById(R.id.pager);
        // let neighbouring pages show through the padding
        mPager.setClipToPadding(false);
        // A negative margin of 200 pixels makes neighbouring pages overlap the centre one, and
        // together with clipToPadding(false) they show at the sides.
        mPager.setPageMargin(-200);

        txt_playerStatus = (TextView) findViewById(R.id.txt_playerStatus);
        verticalSeekBar = (SeekBar) findViewById(R.id.verticalSeekBar);
        imgButton_play = (ImageButton) findViewById(R.id.imgButton_play);
        imgButton_pause = (ImageButton) findViewById(R.id.imgButton_pause);

        // Shown by playAudio and dismissed when the service broadcasts status 0 or 3.
        this.progressBar_streaming = new LoadingDialog(this);

        imgButton_play.setOnClickListener(buttonListener);
        imgButton_pause.setOnClickListener(buttonListener);

        /** Volume things **/
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		/* Streaming */
        serviceIntent = new Intent(MainActivity.this, AsyncAudioService.class);

        // Needs audioManager, so it must stay after the getSystemService call above.
        initVolumeSeekBar();

		/* Google ADs */
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Menu rows are mapped to pager pages by position in radioListener.
        LeftMenuFragment.getInstance().setOnItemClickListener(radioListener);

        //search all fragments
        searchItems();
    }

    /**
     * The "MainActivity" file and "selectedRadio" key must match getSelectedStation; commit writes
     * synchronously before returning.
     */
    private void storeSelectedStation() {
        SharedPreferences myPrefs = this.getSharedPreferences("MainActivity", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt("selectedRadio", selectedRadio);
        prefsEditor.commit();
    }

    /**
     * Also overwrites the selectedRadio field with the stored value, which is 0 when nothing has
     * been stored yet.
     */
    private int getSelectedStation() {
        SharedPreferences myPrefs = this.getSharedPreferences("MainActivity", MODE_PRIVATE);
        selectedRadio = myPrefs.getInt("selectedRadio", 0);
        return selectedRadio;
    }

    /**
     * The list is appended to, not cleared, so each call adds one RadioStationItem page per
     * podcast; onCreate calls it once.
     */
    private void searchItems() {
        //add all fragments
        if (allItems == null) {
            allItems = new ArrayList<Fragment>();
        }

        ArrayList<Podcast> podcasts = new Constants().createPodcasts();
        for (Podcast p : podcasts) {
            RadioStationItem f = RadioStationItem.newInstance(p);
            allItems.add(f);
        }

        mPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), allItems);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(pageListener);
        // Keeps up to three pages on each side alive, so the scaled neighbours stay built while
        // swiping.
        mPager.setOffscreenPageLimit(3);

        mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // scale the page down as it moves away from the center
                float normalizedposition = Math.abs(Math.abs(position) - 1);
                // Worked values: a centred page (position 0) gives 1, so scale 1 and alpha 1; a
                // page at position 0.5 gives 0.5, so scale 0.75 and alpha 0.5; at position 1 it
                // gives 0, so scale 0.5 and alpha 0.
                ViewHelper.setScaleX(page, normalizedposition / 2 + 0.5f);
                ViewHelper.setScaleY(page, normalizedposition / 2 + 0.5f);

                // fade the page out as well
                ViewHelper.setAlpha(page, normalizedposition);
            }
        });
    }

    /**
     * Initialize Volume SeekBar and set Touch Listener
     **/
    private void initVolumeSeekBar() {
        // Get the Max Volume from the AudioManager
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar runs from 0 to the stream's maximum index, so each bar step is one volume step.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        verticalSeekBar.setMax(maxVolume);
        verticalSeekBar.setProgress(curVolume);
        // The listener is attached after setProgress, so setting the initial position does not
        // call setStreamVolume.
        verticalSeekBar.setOnSeekBarChangeListener(volumeListener);
    }

    /**
     * playing picks which of the two buttons is visible; startPlaying decides whether the service
     * is also started or stopped, and onResume passes false to only sync the buttons.
     */
    public void changeButton(boolean playing, boolean startPlaying) {
        if (playing) {
            imgButton_play.setVisibility(View.INVISIBLE);
            imgButton_pause.setVisibility(View.VISIBLE);

            if (startPlaying) {
                Podcast p = getPodcast();
                if (p != null) {
                    // Recorded before playAudio because playAudio saves selectedRadio through
                    // storeSelectedStation.
                    selectedRadio = mPager.getCurrentItem();
                    playAudio(p.getUrl());
                }
            }
        } else {
            imgButton_play.setVisibility(View.VISIBLE);
            imgButton_pause.setVisibility(View.INVISIBLE);

            if (startPlaying) {
                /** Stop Streaming */
                this.stopMyPlayService();
            }
        }
    }

    private Podcast getPodcast() {
        int current = mPager.getCurrentItem();
        // The cast holds because searchItems fills the adapter only with RadioStationItem pages.
        RadioStationItem item = (RadioStationItem) mPagerAdapter.getItem(current);
        return item.getPodcast();
    }

    /**
     * Stop the streaming Service if it is running
     **/
    public void stopMyPlayService() {
        if (MainUtils.isMyServiceRunning(this)) {
            stopService(new Intent(this, AsyncAudioService.class));
        }
    }

    /**
     * Restart the streaming Service with the given url
     **/
    private void playAudio(String url) {
        Podcast p = getPodcast();

        // An empty url falls back to the current page's stream; the podcast name sent below always
        // comes from the current page.
        String s = (url.isEmpty()) ? p.getUrl() : url;

        // Any running stream is stopped before the new one is requested.
        this.stopMyPlayService();
        progressBar_streaming.show();

        Log.v("MainActivity", "playing radio: " + p.getName());
        storeSelectedStation();

        // serviceIntent is reused across calls, so each call overwrites both extras.
        serviceIntent.putExtra("sentAudioLink", s);
        serviceIntent.putExtra("podcastName", p.getName());
        startService(serviceIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // No clamping is done here; the SeekBar clamps its progress to 0..max, so at volume 0
            // a down press logs -1 but the bar and the stream stay at 0.
            curVolume--;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            curVolume++;
        }
        // the bar's listener sets the stream's volume, so bar and volume move together
        verticalSeekBar.setProgress(curVolume);

        Log.v("MainActivity", "curVolume: " + curVolume);
        // Returning true for every key reports the event as handled.
        return true;
    }

    public void setRadioName(String t) {
        actionBar.setTitle(t);
    }

    /**
     * Guards against the view not being found in the layout.
     */
    private void setTextStatus(String t) {
        if (txt_playerStatus != null) {
            txt_playerStatus.setText(t);
        }
    }

    /**
     * Volume listener
     */
    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so changes made in code, such as in onKeyDown, also set the
            // stream volume; flags 0 requests no system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    };

    /**
     * Listener for list
     */
    private AdapterView.OnItemClickListener radioListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> pAdapter, View pView, int pPosition, long pId) {
            // The menu position is used directly as the page index, so the menu order has to match
            // the podcast order.
            mPager.setCurrentItem(pPosition, true);
            getSlidingMenu().toggle();
        }
    };

    /**
     * Listener for viewpager
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // By this callback getCurrentItem already equals position, so p is the newly selected
            // page's podcast.
            Podcast p = getPodcast();
            if (p != null) {
                // Only the page of the last started station shows the playing text; other pages
                // show an invitation to listen.
                if (position == selectedRadio) {
                    setTextStatus(String.format(getString(R.string.audio_status_play), p.getName()));
                } else {
                    setTextStatus("Escucha " + p.getName());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Listener for buttons
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Log.v("MainActivity", "isPlaying: " + isPlaying);

            if (view.getId() == R.id.imgButton_play) {
                changeButton(true, true);
            } else if (view.getId() == R.id.imgButton_pause) {
                changeButton(false, true);
            } else {
                // Any other view is treated like pause.
                changeButton(false, true);
            }
        }
    };

    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ToMainActivity")) {
                // A missing STATUS defaults to 4, which falls to the standby text. Status 0 means
                // playing with title and dialog update, 1 buffering, 2 playing text only, and 3
                // stopped.
                int status = intent.getIntExtra("STATUS", 4);
                Log.v("MainActivity", "Mensaje recibido: " + status);
                String radio = intent.getStringExtra("NAME");

                switch (status) {
                    case 0:
                        setTextStatus(String.format(getString(R.string.audio_status_play), radio));
                        actionBar.setTitle(radio);
                        if (progressBar_streaming.isShowing()) {
                            progressBar_streaming.dismiss();
                            progressBar_streaming.cancel();
                        }
                        break;

                    case 1:
                        setTextStatus(getString(R.string.audio_status_buffering));
                        break;

                    case 2:
                        setTextStatus(String.format(getString(R.string.audio_status_play), radio));
                        break;

                    case 3:
                        setTextStatus(getString(R.string.audio_status_standby));
                        // Passing startPlaying true also stops the service and resets the buttons
                        // to play.
                        changeButton(false, true);
                        if (progressBar_streaming.isShowing()) {
                            progressBar_streaming.dismiss();
                            progressBar_streaming.cancel();
                        }
                        break;

                    default:
                        setTextStatus(getString(R.string.audio_status_standby));
                        break;
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (MainUtils.isMyServiceRunning(this)) {
                // The stored station index picks the page whose name goes into the notification.
                Podcast p = ((RadioStationItem) mPagerAdapter.getItem(getSelectedStation())).getPodcast();
                MainUtils.initNotification(this, p.getName());
            }
        } catch (Exception e) {
            // Catching here lets unregisterReceiver below still run, which must pair with the
            // registerReceiver call in onResume.
            e.printStackTrace();
        }
        this.unregisterReceiver(this.activityReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets onResume read the podcastName extra from the newest intent instead of the one that
        // launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so broadcasts are received only while
        // resumed.
        this.registerReceiver(this.activityReceiver, new IntentFilter("ToMainActivity"));

        /** Check if Service is already running, change button action **/
        final boolean isPlaying = MainUtils.isMyServiceRunning(this);

        //Reset ViewPager
        if (mPager != null) {
            if (isPlaying) {
                // While a stream is running the pager returns to its station; otherwise it resets
                // to the first page.
                mPager.setCurrentItem(getSelectedStation(), true);
            } else {
                mPager.setCurrentItem(0);
            }
        }

        Log.d("MainActivity", "onResume isPlaying: " + isPlaying);

        /** Change Buttons Icon depending on isPlaying value */
        changeButton(isPlaying, false);

        if (!isPlaying) {
            Log.v("MainActivity", "No está sonando...");
            setTextStatus(getString(R.string.audio_status_standby));
        } else {
            // When the intent has no extras, the status text is left unchanged.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String radio = b.getString("podcastName");
                Log.v("MainActivity", "Está sonando!");
                setTextStatus(String.format(getString(R.string.audio_status_play), radio));
            }
        }
    }
}
