/** Stand-in for the InMobi SDK internals: the storage of entries that d sends. */
package com.inmobi.commons.core.b;

import java.util.List;

public interface b {
    void b(int max, String name);

    int a(String name);

    boolean a(long age, String name);

    String b(int id);

    void a(List<Integer> ids);

    void c(long time, String name);

    long b(String name);
}
