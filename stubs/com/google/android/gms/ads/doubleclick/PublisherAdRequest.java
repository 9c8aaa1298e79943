/** Stand-in for AdMob's publisher (DoubleClick) ad request; only named as a type. */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {}
