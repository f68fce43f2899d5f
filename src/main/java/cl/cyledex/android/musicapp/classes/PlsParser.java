/*
 * Resolves a playlist address to a single stream address. It downloads the text at the given URL
 * and returns the first line that contains "http", cut from that point on. parseLine extracts the
 * address from each line, and getStreamingUrl stops reading at the first match.
 */
package cl.cyledex.android.musicapp.classes;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class PlsParser {
	private static String LOGTAG = "PlsParser";
	private Context mContext;

	public PlsParser(Context activity) {
		mContext = activity;
	}

	/**
	 * Returns "" instead of null when the address is malformed, the connection or read fails, or
	 * no line matches, so callers must test for the empty string.
	 */
	public String getStreamingUrl(String url) {
		Log.i(LOGTAG, "get streaming url");
		LinkedList<String> streamUrls = null;

		try {
			URL streamingUrl = new URL(url);
			URLConnection conn = streamingUrl.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			streamUrls = new LinkedList<String>();

			String line;
			while (true) {
				try {
					line = br.readLine();
					if (line == null)
						break;
					// An empty line ends the scan, so entries after a blank line are never
					// reached.
					if (line.equals(""))
						break;
					// A line such as a File1= key followed by an address keeps only the part from
					// http onward. A line with no "http" comes back as "" and is skipped.
					line = parseLine(line);

					if (line != null) {
						if (!line.equals("")) {
							streamUrls.add(line);
							break; // only break for the first url as one seems enough
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
			br.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (streamUrls != null && streamUrls.size() > 0) {
			Log.i("AsyncAudioService", "url to stream: " + streamUrls.get(0));
			return streamUrls.get(0);
		} else
			return "";
	}

	private String parseLine(String line) {
		if (line == null) {
			return null;
		}

		line = line.trim();
		String value = "";

		// indexOf finds the first "http", so any prefix before it is dropped while everything
		// after the address is kept.
		if (line.indexOf("http") >= 0) {
			value = line.substring(line.indexOf("http"));
		}
		return value;
	}
}
