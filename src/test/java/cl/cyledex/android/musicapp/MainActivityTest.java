/*
 * Exercises MainActivity's screen in Robolectric, each test on a freshly built activity. It covers
 * the start state, paging through the 14 stations, the left menu's list and its edge-drag opening,
 * and the volume bar and keys. The status text is the main probe. menuShown is true only when the
 * menu fragment's view and all its ancestors are visible.
 */
package cl.cyledex.android.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cl.cyledex.android.musicapp.classes.Podcast;
import cl.cyledex.android.musicapp.components.ActionBar;
import cl.cyledex.android.musicapp.fragments.LeftMenuFragment;
import cl.cyledex.android.musicapp.fragments.RadioStationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void launch() {
		// a new process: the menu fragment is made anew
		LeftMenuFragment.instance = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.txt_playerStatus)).getText().toString();
	}

	private boolean menuShown() {
		return LeftMenuFragment.getInstance().getView().isShown();
	}

	/**
	 * Sends down, move and up at height 300 through the decor view as one gesture lasting 100 ms.
	 * It then idles so anything the gesture posted runs before the caller checks.
	 */
	private void drag(float fromX, float toX) {
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 300, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTitleStandbyPlayButtonAndEveryStation() {
		assertEquals("MusicApp", ((ActionBar) activity.findViewById(R.id.actionbar)).getTitle());
		assertEquals("En espera", status());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgButton_play).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgButton_pause).getVisibility());
		// Every station has a page, so both the pager and the menu list count 14.
		assertEquals(14, activity.mPager.getAdapter().getCount());
		assertFalse(menuShown());
	}

	@Test
	public void browsingShowsTheInvitationForThePage() {
		activity.mPager.setCurrentItem(3);
		// The idle lets the page change post its status update before the status is read.
		shadowOf(Looper.getMainLooper()).idle();
		// instantiateItem hands back the fragment already made for page 3, which gives the station
		// shown there.
		Podcast p = ((RadioStationItem) activity.mPager.getAdapter().instantiateItem(activity.mPager, 3)).getPodcast();
		assertEquals("Escucha " + p.getName(), status());
	}

	@Test
	public void menuListsStationsAndMovesThePager() {
		activity.findViewById(R.id.imageButton_menu).performClick();
		assertTrue(menuShown());

		ListView list = (ListView) activity.findViewById(R.id.listView_radios);
		assertEquals(14, list.getAdapter().getCount());
		Podcast chosen = (Podcast) list.getAdapter().getItem(5);
		// Clicks position 5 with id 5 and no row view, so only the position and id reach the click
		// handling.
		list.performItemClick(null, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(5, activity.mPager.getCurrentItem());
		assertEquals("Escucha " + chosen.getName(), status());
		assertFalse(menuShown());
	}

	@Test
	public void dragFromTheMarginOpensTheMenuUnlessAvoided() {
		// With the menu avoided, even a drag from the left edge at x 10 leaves it closed.
		activity.avoidMenu();
		drag(10, 200);
		assertFalse(menuShown());

		activity.resetMenu();
		// After the reset, a drag starting at x 150 is too far from the edge to open the menu,
		// while one from x 10 opens it.
		drag(150, 300);
		assertFalse(menuShown());
		drag(10, 200);
		assertTrue(menuShown());
	}

	@Test
	public void volumeKeysAndBarSetTheMusicVolume() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.verticalSeekBar);
		// Moving the bar to 3 sets the music stream to 3. Each volume key then moves both the
		// stream and the bar by one step, from 3 to 4 and back to 3.
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, bar.getProgress());

		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
