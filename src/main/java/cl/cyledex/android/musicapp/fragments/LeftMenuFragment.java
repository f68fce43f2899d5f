/*
 * Shows the radio stations in a side menu list. onCreateView inflates the layout and finds the
 * list, and onViewCreated then fills it with the podcasts from Constants through
 * RadiosListViewAdapter and attaches the stored click listener. setOnItemClickListener has to be
 * called before the view is created, because the listener is only read in searchRadios and a later
 * call never reaches the list. getInstance hands out one shared instance.
 */
package cl.cyledex.android.musicapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cl.cyledex.android.musicapp.MainActivity;
import cl.cyledex.android.musicapp.R;
import cl.cyledex.android.musicapp.adapters.RadiosListViewAdapter;
import cl.cyledex.android.musicapp.classes.Constants;
import cl.cyledex.android.musicapp.classes.Podcast;

import java.util.ArrayList;

public class LeftMenuFragment extends Fragment {

	private MainActivity mainActivity;
	private AdapterView.OnItemClickListener radioListener;

	private ListView listView_radios;

	/**
	 * Created on the first getInstance call and returned unchanged on every later call.
	 */
	public static LeftMenuFragment instance = null;

	public static LeftMenuFragment getInstance() {
		if (instance == null) {
			instance = new LeftMenuFragment();
		}

		return instance;
	}

	public LeftMenuFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host is any other activity, mainActivity stays null, and that null is what
		// searchRadios passes to the adapter.
		if (activity instanceof MainActivity)
			mainActivity = (MainActivity) activity;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.radioListener = onItemClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent, the layout params of the XML root are not resolved against
		// container.
		final View view = inflater.inflate(R.layout.left_menu_content, null);

		listView_radios = (ListView) view.findViewById(R.id.listView_radios);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after onCreateView, so listView_radios is already set when searchRadios uses
		// it.
		searchRadios();
	}

	private void searchRadios() {
		// Each view creation builds a fresh station list and a new adapter.
		ArrayList<Podcast> radios = new Constants().createPodcasts();

		RadiosListViewAdapter radiosListViewAdapter = new RadiosListViewAdapter(
				mainActivity, radios);
		listView_radios.setAdapter(radiosListViewAdapter);

		listView_radios.setOnItemClickListener(radioListener);
	}

}
