package cl.cyledex.android.musicapp.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import cl.cyledex.android.musicapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatedBackgroundTest {

	@Test
	public void eachCycleShowsFiveIconsAndStopClearsThem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AnimatedBackground background = new AnimatedBackground(activity);
		activity.setContentView(background);
		ViewGroup icons = (ViewGroup) background.findViewById(R.id.relativeLayout_animatedBackground);

		background.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, icons.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(5, icons.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(5, icons.getChildCount());

		background.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(0, icons.getChildCount());
	}
}
