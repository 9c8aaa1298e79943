/** Stand-in for the InMobi SDK internals: a request of stored entries. */
package com.inmobi.commons.core.b;

import java.util.List;

public class c {
    public List<Integer> a;
    public boolean c;
}
