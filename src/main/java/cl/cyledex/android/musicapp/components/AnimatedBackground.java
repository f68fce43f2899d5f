/*
 * Fills a layer with small images that appear at random spots, grow and fade in, and are replaced
 * by a new batch on a timer. start posts a Runnable to the view's Handler; each run clears the
 * current images, adds five new ones and reposts itself five seconds later. stop cancels the
 * pending posts and empties the container. Both halves work on the allImages list and the inner
 * relativeLayout_animatedBackground container.
 */
package cl.cyledex.android.musicapp.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cl.cyledex.android.musicapp.R;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Random;

public class AnimatedBackground extends RelativeLayout {

	private Context context;
	private RelativeLayout relativeLayout_animatedBackground;
	/**
	 * Tracks the images added by startAnimations; stopAnimations returns early while this list is
	 * empty.
	 */
	private ArrayList<ImageView> allImages = new ArrayList<ImageView>();
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * view, so the runnable runs on that thread.
	 */
	private Handler animationHandler = new Handler();
	/**
	 * Each run replaces the whole batch and then schedules itself again 5000 ms later, so the
	 * cycle repeats until stop removes it.
	 */
	private Runnable animationRunnable = new Runnable() {

		@Override
		public void run() {
			stopAnimations(false);
			startAnimations();
			animationHandler.postDelayed(this, 5000L);
		}
	};

	public AnimatedBackground(Context context) {
		super(context);
		init(context);
	}

	public AnimatedBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AnimatedBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = li.inflate(R.layout.animated_background, this);

		relativeLayout_animatedBackground = (RelativeLayout) v.findViewById(R.id.relativeLayout_animatedBackground);
	}

	/**
	 * removeCallbacksAndMessages(null) drops every pending post on this handler, which ends the
	 * repeating cycle before the images are cleared.
	 */
	public void stop() {
		animationHandler.removeCallbacksAndMessages(null);

		stopAnimations(true);
	}

	private void stopAnimations(boolean removeAll) {
		if (allImages.size() < 1)
			return;

		// Walks the children from the last index down, so removing a child does not shift the
		// indexes still to be visited.
		for (int i = relativeLayout_animatedBackground.getChildCount() - 1; i >= 0; i--) {
			View child = relativeLayout_animatedBackground.getChildAt(i);
			if (child instanceof ImageView) {
				// nextInt(1751) + 250 gives a duration from 250 to 2000 ms inclusive.
				int duration = new Random().nextInt(2000 - 250 + 1) + 250;
				ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(child, "alpha", ViewHelper.getAlpha(child), 0f);
				alphaAnimator.setDuration(duration);
				alphaAnimator.start();

				allImages.remove(child);
				relativeLayout_animatedBackground.removeView(child);
			}
		}

		// When removeAll is true, non-ImageView children are removed as well; the timer path
		// passes false and leaves them in place.
		if (removeAll)
			relativeLayout_animatedBackground.removeAllViews();
	}

	/**
	 * Each call posts the runnable again, so two calls give two interleaved cycles; stop cancels
	 * both.
	 */
	public void start() {
		animationHandler.post(animationRunnable);
	}

	private void startAnimations() {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The display size bounds the random margins, so an image can land near the right or
		// bottom edge and extend past it. nextInt needs a positive bound, so a width or height of
		// zero would throw.
		int width = display.getWidth();
		int height = display.getHeight();

		for (int i = 0; i < 5; i++) {

			// frame size of container for every image
			Random generator = new Random();
			// nextInt(41) + 20 gives a square side from 20 to 60 pixels inclusive.
			int frameSize = generator.nextInt(60 - 20 + 1) + 20;
			LayoutParams frameParams = new LayoutParams(frameSize, frameSize);

			int randomX = generator.nextInt(width);
			int randomY = generator.nextInt(height);

			frameParams.leftMargin = randomX;
			frameParams.topMargin = randomY;

			final ImageView image = new ImageView(context);

			Random r = new Random();
			int randomNumber = r.nextInt(2);
			int drawable;

			switch (randomNumber) {
			case 1:
				drawable = R.drawable.music_1;
				break;
			case 2:
				drawable = R.drawable.music_2;
				break;
			default:
				drawable = R.drawable.music_2;
				break;
			}
			//random image
			image.setImageResource(drawable);
			allImages.add(image);

			relativeLayout_animatedBackground.addView(image, frameParams);

			Random rand = new Random();
			// random duration in milis
			int durationNumber = rand.nextInt(2000 - 250 + 1) + 250;

			// random alpha between 0 and 1
			float alphaNumber = rand.nextFloat();

			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(image, "alpha", 0.0f, alphaNumber);
			alphaAnimator.setDuration(durationNumber);

			// random scale between 1 and 2
			float scaleNumber = 1 + rand.nextFloat() * 1;

			ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(image, "scaleX", 0.0f, scaleNumber);
			ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(image, "scaleY", 0.0f, scaleNumber);

			scaleAnimatorX.setDuration(durationNumber);
			scaleAnimatorY.setDuration(durationNumber);

			// Playing the three animators together makes each image grow from zero size while
			// fading in over one shared random duration.
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(alphaAnimator, scaleAnimatorX, scaleAnimatorY);
			animatorSet.start();
		}
	}
}
