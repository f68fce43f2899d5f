/*
 * Builds the left menu's station rows from a list of Podcast objects. Each row's image comes from
 * the station's drawable resource id and its text from the station's name.
 */
package cl.cyledex.android.musicapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cl.cyledex.android.musicapp.R;
import cl.cyledex.android.musicapp.classes.Podcast;

import java.util.ArrayList;

/**
 * One row per station in the left menu, with its art and name.
 */
public class RadiosListViewAdapter extends ArrayAdapter<Podcast> {

	public RadiosListViewAdapter(Context context, ArrayList<Podcast> radios) {
		super(context, R.layout.radio_row, radios);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row scrolled off screen comes back as convertView and is refilled. A new row is
		// inflated without being attached, because the ListView adds it itself.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.radio_row, parent, false);
		}

		Podcast p = getItem(position);
		((ImageView) row.findViewById(R.id.imgView_radio)).setImageResource(p.getDrawable());
		((TextView) row.findViewById(R.id.txt_radio)).setText(p.getName());

		return row;
	}
}
