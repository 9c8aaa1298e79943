/** Stand-in for the InMobi SDK internals: the batch config that d keeps per name. */
package com.inmobi.commons.core.b;

public class a {
    public int a;
    public String b;
    public long c;
    public int d;
    public String e;
    public long f;
    public int g;
    public long h;
    public int i;
    public long j;
}
