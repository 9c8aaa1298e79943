/*
 * Abstract ad contract: a consent switch, creation inside a layout id, destroy, and show, hide and
 * visibility queries.
 */
package com.ralsaro.engine;

import android.app.Activity;

public abstract class AdHandler {
	public abstract void setConsentEnabled(boolean enabled);
	public abstract void onCreate(Activity activity, int nViewLayoutID);
	public abstract void onDestroy();
	
	public abstract void show();
	public abstract void hide();
	public abstract boolean isVisible();
	
}
