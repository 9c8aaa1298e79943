/*
 * Lets tests turn the static Vungle.skip switch on or off.
 */
package com.vungle.warren;

public class VungleSwitch
{
	public static void skip(boolean on) { Vungle.skip = on; }
}
