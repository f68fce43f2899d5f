/*
 * Decodes a GIF resource into a Movie and sizes the view to the GIF's own pixels. On each pass it
 * draws the frame for the time elapsed, then invalidates itself, so drawing repeats as long as a
 * movie is set.
 */
package cl.cyledex.android.musicapp.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF resource in a loop. Draws nothing while the GIF can't be decoded.
 */
public class GifMovieView extends View {

	private Movie movie;
	private long movieStart;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie does not draw on a hardware canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int id) {
		movie = Movie.decodeStream(getResources().openRawResource(id));
		// Restarting the clock makes a newly set GIF begin at its first frame.
		movieStart = SystemClock.uptimeMillis();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(movie.width(), movie.height());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		// A zero duration falls back to 1000 ms, which also keeps the modulo from dividing by
		// zero. With an 800 ms GIF and 2000 ms elapsed, the frame time is 400.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((SystemClock.uptimeMillis() - movieStart) % duration));
		movie.draw(canvas, 0, 0);
		invalidate();
	}
}
