/** Stand-in for the InMobi SDK internals: there is no network here, so the type is always -1 (none). */
package com.inmobi.commons.core.utilities.b;

public class b {
    public static int a() {
        return -1;
    }
}
