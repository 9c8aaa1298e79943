/** Stand-in for the InMobi SDK internals: the source that makes a request from stored entries. */
package com.inmobi.commons.core.b;

public interface e {
    c a(String name);
}
