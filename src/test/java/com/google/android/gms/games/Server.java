/*
 * Lets tests outside the package reach the static state of Games: reset clears the score, unlock,
 * step and slot stores, and the getters return those live collections rather than copies.
 */
package com.google.android.gms.games;

import java.util.Map;
import java.util.Set;

/** Test access to the Play Games stand-in's in-memory server. */
public class Server
{
	public static void reset() { Games.scores.clear(); Games.unlocked.clear(); Games.steps.clear(); Games.slots.clear(); }
	public static void putScore(String board, String id, String name, long score) { Games.putScore(board, id, name, score); }
	public static Set<String> boards() { return Games.scores.keySet(); }
	public static Set<String> unlocked() { return Games.unlocked; }
	public static Map<String, Integer> steps() { return Games.steps; }
}
