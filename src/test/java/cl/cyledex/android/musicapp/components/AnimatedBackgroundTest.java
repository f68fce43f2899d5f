/*
 * Builds an AnimatedBackground on a fresh MainActivity and counts the icons in its layout at three
 * points. It counts them after start, after each of two 5 s advances of the main looper's clock,
 * and after stop.
 */
package cl.cyledex.android.musicapp.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import cl.cyledex.android.musicapp.MainActivity;
import cl.cyledex.android.musicapp.R;
import cl.cyledex.android.musicapp.fragments.LeftMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatedBackgroundTest {

	@Test
	public void eachCycleShowsFiveIconsAndStopClearsThem() {
		LeftMenuFragment.instance = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AnimatedBackground background = new AnimatedBackground(activity);
		ViewGroup icons = (ViewGroup) background.findViewById(R.id.relativeLayout_animatedBackground);

		background.start();
		// The idle runs what start posts at once, which gives the first five icons.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, icons.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// The count must stay at five after each advance rather than grow with every cycle.
		assertEquals(5, icons.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(5, icons.getChildCount());

		background.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// Once stop has run and the clock moves on 5 s, no icon may remain.
		assertEquals(0, icons.getChildCount());
	}
}
