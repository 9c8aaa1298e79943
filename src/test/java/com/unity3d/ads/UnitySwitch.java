/*
 * Lets tests turn the static UnityAds.noFill switch on or off.
 */
package com.unity3d.ads;

public class UnitySwitch
{
	public static void noFill(boolean on) { UnityAds.noFill = on; }
}
