// Stand-in for Google Play Games' Games entry point (a Google service, not rebuilt here): scores and
// achievements are kept on the client, and the intents name what the games app would show.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	private Games() {
	}

	public static final class Leaderboards {
		public static Intent getLeaderboardIntent(final GoogleApiClient apiClient, final String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public static void submitScore(final GoogleApiClient apiClient, final String leaderboardId, final long score) {
			apiClient.submittedScores.put(leaderboardId, score);
		}
	}

	public static final class Achievements {
		public static Intent getAchievementsIntent(final GoogleApiClient apiClient) {
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}

		public static void unlock(final GoogleApiClient apiClient, final String id) {
			apiClient.unlockedAchievements.add(id);
		}

		public static void increment(final GoogleApiClient apiClient, final String id, final int numSteps) {
			final Integer steps = apiClient.achievementSteps.get(id);
			apiClient.achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
		}
	}
}
