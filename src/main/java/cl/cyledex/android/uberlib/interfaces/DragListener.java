/*
 * Callbacks that report a drag's start, its ongoing movement and its drop, each at int x and y
 * coordinates.
 */
package cl.cyledex.android.uberlib.interfaces;

public interface DragListener {
    void isDragging(int x, int y);

    void onDragStart(int x, int y);

    void onDrop(int x, int y);
}
