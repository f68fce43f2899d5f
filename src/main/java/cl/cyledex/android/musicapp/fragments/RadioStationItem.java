/*
 * Shows one station's vinyl picture. newInstance stores the Podcast in the fragment arguments
 * under "podcast", and onCreateView reads it back, keeps it for getPodcast and sets the image from
 * its drawable. getPodcast returns null until the view has been created.
 */
package cl.cyledex.android.musicapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cl.cyledex.android.musicapp.R;
import cl.cyledex.android.musicapp.classes.Podcast;

public class RadioStationItem extends Fragment {

	private Context context;

	private Podcast podcast;

	private View vinyl;
	private ImageView imgView_vinyl;

	public static RadioStationItem newInstance(Podcast podcast) {
		RadioStationItem fragment = new RadioStationItem();
		Bundle arguments = new Bundle();
		// Because the podcast is in the arguments, it survives when the system recreates the
		// fragment through the empty constructor.
		arguments.putParcelable("podcast", podcast);

		fragment.setArguments(arguments);

		return fragment;
	}

	public RadioStationItem() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player, container, false);

		Bundle extras = getArguments();
		// Only newInstance supplies arguments, so a fragment built any other way has none and
		// extras is null here.
		podcast = (Podcast) extras.getParcelable("podcast");

		vinyl = view.findViewById(R.id.vinyl);
		imgView_vinyl = (ImageView) view.findViewById(R.id.imgView_vinyl);

		imgView_vinyl.setImageResource(podcast.getDrawable());

		return view;

	}

	public Podcast getPodcast() {
		return podcast;
	}

}
