/*
 * Stand-in for the Google ads banner, an ad service that is not rebuilt here: a plain
 * banner-sized (320 x 50 dp) placeholder. loadAd takes the request and shows nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The size is fixed whatever the measure specs are, where the library's banner sizes
		// itself to its ad size.
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}
}
