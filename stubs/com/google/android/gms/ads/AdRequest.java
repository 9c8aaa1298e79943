/** Stand-in for AdMob's ad request: keeps the network extras bundles it is given. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
	final Map<Class<?>, Bundle> extras = new HashMap<>();

	public static class Builder {
		private final AdRequest request = new AdRequest();

		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
			request.extras.put(adapter, bundle);
			return this;
		}

		public AdRequest build() {
			return request;
		}
	}
}
