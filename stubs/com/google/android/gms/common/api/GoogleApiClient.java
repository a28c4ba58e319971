// Stand-in for Google Play services' GoogleApiClient (a Google service, not rebuilt here): it keeps
// what the games calls send through it instead of sending it to a server.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
	/** The last score submitted to each leaderboard. */
	public final Map<String, Long> submittedScores = new HashMap<String, Long>();
	public final Set<String> unlockedAchievements = new HashSet<String>();
	/** The steps added to each incremental achievement. */
	public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
}
