/*
 * Callback that receives the ScrollView that scrolled, four int arguments and a float velocity.
 */
package cl.cyledex.android.uberlib.interfaces;

import android.widget.ScrollView;

public interface OnScrollChangedListener {
    void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt, float velocity);
}
