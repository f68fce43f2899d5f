/*
 * Holds the broadcast action and preference key strings, plus a fixed table of radio stations from
 * which the station list is built. Three parallel arrays give each station's name, stream address
 * and logo resource. createPodcasts joins them by index into Podcast objects and sorts the result
 * by name with a Spanish (Chile) collator.
 */
package cl.cyledex.android.musicapp.classes;

import cl.cyledex.android.musicapp.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Constants {
	public static final String ACTION_STRING_CLASS = "ToAsyncMedia";
	public static final String ACTION_STRING_ACTIVITY = "ToMainActivity";
	public static final String ACTION_STRING_WIDGET = "WidgetLoco";

	public static final String PROPERTY_RADIO_ID = "station_id";
	public static final String PROPERTY_IS_PLAYING = "isPlaying";
	public static final String SHARED_PREFERENCE = "RadioStation";

	// radio stations
	private String[] names = { "Cooperativa", "ADN", "Rock & Pop", "Activa", "Concierto", "Futuro", "Uno", "Imagina", "Pudahuel", "Corazón", "FM Dos", "Agricultura", "40 Principales", "U. de Chile" };
	/**
	 * Entry i here belongs with names[i] and drawables[i]. The three arrays must keep the same
	 * length and order, because the loop in createPodcasts indexes all three by its counter over
	 * names, and a shorter urls or drawables array makes it throw.
	 */
	private String[] urls = { "http://209.88.205.240:80", "http://provisioning.streamtheworld.com/pls/ADN.pls", "http://provisioning.streamtheworld.com/pls/ROCK_AND_POP.pls",
			"http://provisioning.streamtheworld.com/pls/ACTIVA.pls", "http://provisioning.streamtheworld.com/pls/CONCIERTO.pls", "http://provisioning.streamtheworld.com/pls/FUTURO.pls",
			"http://provisioning.streamtheworld.com/pls/RADIO_UNO.pls", "http://provisioning.streamtheworld.com/pls/IMAGINA.pls", "http://provisioning.streamtheworld.com/pls/PUDAHUEL.pls",
			"http://provisioning.streamtheworld.com/pls/CORAZON.pls", "http://provisioning.streamtheworld.com/pls/FMDOS.pls", "http://stream.radioagricultura.cl/agric92.1",
			"http://1071.live.streamtheworld.com/LOS40_CHILECMP3", "http://stream.radio.uchile.cl:8000" };

	private int[] drawables = { R.drawable.cooperativa, R.drawable.adn, R.drawable.rock_and_pop, R.drawable.activa, R.drawable.concierto, R.drawable.futuro, R.drawable.uno, R.drawable.imagina,
			R.drawable.pudahuel, R.drawable.corazon, R.drawable.fm_dos, R.drawable.agricultura, R.drawable.principales, R.drawable.uchile };

	/**
	 * Builds a fresh list on each call, so a caller can reorder or trim it without affecting the
	 * arrays.
	 */
	public ArrayList<Podcast> createPodcasts() {

		final ArrayList<Podcast> podcasts = new ArrayList<Podcast>();

		Podcast p;

		for (int i = 0; i < names.length; i++) {
			p = new Podcast(names[i], urls[i], drawables[i]);
			podcasts.add(p);
		}

		Locale spanishChileLocale = new Locale("es", "CL");

		// A locale-aware collator orders accented names by letter, so Corazón is compared as if
		// its ó sat with o. String.compareTo would instead weigh the code point of ó, which is
		// above every unaccented letter.
		final Collator chileanCollator = Collator.getInstance(spanishChileLocale);

		// After sorting, list position no longer matches array index. For example, "40
		// Principales" sits at array index 12 but sorts first, because the collator puts digits
		// before letters.
		Collections.sort(podcasts, new Comparator<Podcast>() {
			@Override
			public int compare(Podcast first, Podcast second) {
				return chileanCollator.compare(first.getName(), second.getName());
			}
		});

		return podcasts;
	}


}
