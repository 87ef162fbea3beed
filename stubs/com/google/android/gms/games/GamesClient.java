// Stand-in for Google Play game services. No server: its players are the clients signed in within
// this process, matched and messaged in memory, with deliveries later on the main looper.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GamesClient {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_MIN_OPPONENTS = "min_opponents";
	public static final String EXTRA_MAX_OPPONENTS = "max_opponents";
	// leaderboard id -> player id -> best score
	public static final Map<String, Map<String, Long>> scores = new HashMap<>();
	private static final List<GamesClient> waiting = new ArrayList<>();

	public interface Listener {
		void onRoomConnected(List<GamesClient> players);

		void onMessageReceived(byte[] data);

		void onReliableMessageSent();

		void onLeftRoom();
	}

	private final Listener listener;
	private String accountName;
	private List<GamesClient> room;

	public GamesClient(Listener listener) {
		this.listener = listener;
	}

	private static void deliver(Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(delivery);
	}

	public void connect(String accountName) {
		this.accountName = accountName;
	}

	public void disconnect() {
		leaveRoom();
		waiting.remove(this);
		accountName = null;
	}

	public boolean isConnected() {
		return accountName != null;
	}

	public String getPlayerId() {
		return accountName;
	}

	public String getDisplayName() {
		return accountName.split("@")[0];
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public void submitScore(String leaderboardId, long score) {
		// Always keeps the higher score, unlike real leaderboards, which can be set so that
		// smaller scores rank better.
		scores.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(accountName, score, Math::max);
	}

	public Intent getSelectPlayersIntent(int minOpponents, int maxOpponents) {
		return new Intent("com.google.android.gms.games.SELECT_PLAYERS").putExtra(EXTRA_MIN_OPPONENTS, minOpponents)
				.putExtra(EXTRA_MAX_OPPONENTS, maxOpponents);
	}

	// Once enough players wait, the newest of them connect in one room.
	public void createRoom(int minOpponents, int maxOpponents) {
		waiting.add(this);
		int size = waiting.size();
		if (size > minOpponents) {
			List<GamesClient> players = new ArrayList<>(waiting.subList(Math.max(0, size - maxOpponents - 1), size));
			waiting.removeAll(players);
			deliver(() -> {
				for (GamesClient player : players) {
					player.room = players;
					player.listener.onRoomConnected(players);
				}
			});
		}
	}

	// A reliable message is confirmed once the others have it.
	public void sendMessage(byte[] data, boolean reliable) {
		List<GamesClient> to = new ArrayList<>(room == null ? List.of() : room);
		deliver(() -> {
			for (GamesClient player : to) {
				if (player != this && player.room != null && player.room.contains(this)) {
					player.listener.onMessageReceived(data);
				}
			}
			if (reliable) {
				listener.onReliableMessageSent();
			}
		});
	}

	public void leaveRoom() {
		if (room != null) {
			room.remove(this);
			room = null;
			deliver(listener::onLeftRoom);
		}
	}
}
