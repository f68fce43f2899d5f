/*
 * Callback for swipe gestures, whose direction can only be right or left.
 */
package cl.cyledex.android.uberlib.interfaces;

public interface GestureListener {
    void onSwipe(Direction direction);

    public static enum Direction {RIGHT, LEFT}
}
