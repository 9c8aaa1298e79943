/** Stand-in for Vungle's per-play ad config. */
package com.vungle.warren;

public class AdConfig {}
