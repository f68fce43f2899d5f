/*
 * Callback that reports a horizontal swipe as RIGHT or LEFT.
 */
package cl.cyledex.android.musicapp.interfaces;

public interface GestureListener {

	enum Direction {
		RIGHT, LEFT
	}

	void onSwipe(Direction direction);
}
