/** Stand-in for the InMobi SDK internals: the sender; it reports each request sent at once. */
package com.inmobi.commons.core.c;

import android.util.Log;

import com.inmobi.commons.core.b.c;
import com.inmobi.commons.core.utilities.uid.d;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(c request, String url, int retries, int attempts, long interval, d uidMap, b listener) {
        Log.i("InMobi", "send " + request.a + " to " + url);
        listener.a(request);
    }
}
