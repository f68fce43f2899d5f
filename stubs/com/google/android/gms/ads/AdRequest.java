/*
 * Stand-in for the Google ads request (see AdView): built empty and handed to loadAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			// Unlike the library's builder, this one sets nothing, so the request carries no
			// settings.
			return new AdRequest();
		}
	}
}
