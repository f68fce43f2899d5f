/*
 * Full-screen dialog that shows an animated loading image over a translucent dark backdrop. It
 * closes on a back press or a touch outside its content.
 */
package cl.cyledex.android.musicapp.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cl.cyledex.android.musicapp.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Theme_FullScreenDialog);

		setCanceledOnTouchOutside(true);
		setCancelable(true);

		// parseColor reads the #AARRGGBB form, so this is black with partial transparency.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#62000000")));

		setContentView(R.layout.loading_layout);

		// This lookup works only after setContentView; before that, findViewById would return
		// null.
		GifMovieView gifImageView_preloader = (GifMovieView) findViewById(R.id.gifImageView_preloader);

		gifImageView_preloader.setMovieResource(R.drawable.loading);
	}
}
