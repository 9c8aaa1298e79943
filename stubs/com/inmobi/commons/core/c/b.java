/** Stand-in for the InMobi SDK internals: the listener told of a request's result. */
package com.inmobi.commons.core.c;

import com.inmobi.commons.core.b.c;

public interface b {
    void a(c request);

    void a(c request, boolean z);
}
