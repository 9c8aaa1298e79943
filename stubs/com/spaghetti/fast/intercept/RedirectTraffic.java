/** Stand-in for com.spaghetti.fast: passes the URI through unchanged. */
package com.spaghetti.fast.intercept;

public class RedirectTraffic {
    public static String checkConnectionUri(String uri) {
        return uri;
    }
}
