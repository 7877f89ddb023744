/*
 * Stand-in for the ad service's request: built by the screens and handed to the stand-in AdView, which
 * does nothing with it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
