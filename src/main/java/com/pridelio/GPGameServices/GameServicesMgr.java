/*
 * Signs the player in to Google Play game services through a GamesClient, choosing the account
 * with the system account chooser, and reports scores, opens leaderboards and finds real-time
 * matches. Screen results come back through onActivityResult, which either connects the chosen
 * account or creates a room with the opponent counts the select-players screen returned. The
 * manager is the client's listener: room, message and leave events go on to AppPlatform's native
 * callbacks, with message bytes decoded as UTF-8 text and player lists as JSON. Reliable messages
 * queued with addSendMessage go out one at a time, each after the client confirms the one before.
 */
package com.pridelio.GPGameServices;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;
import com.pridelio.platform.AppPlatform;

// Google Play game services for AppPlatform; matches reach the game through its native callbacks.
public class GameServicesMgr implements GamesClient.Listener {
	/**
	 * onActivityResult checks RC_SIGN_IN before _matchRequest, so a findMatch request code of 9001
	 * would be handled as a sign-in.
	 */
	static final int RC_SIGN_IN = 9001;
	static final int RC_LEADERBOARDS = 9002;

	private final Activity _activity;
	private final GamesClient _client = new GamesClient(this);
	private String _accountName = null;
	/**
	 * True while the chooser is open, so a second onStart does not open another; any sign-in
	 * result clears it, cancelled or not.
	 */
	private boolean _choosingAccount = false;
	/**
	 * Request code of the last findMatch, or -1 before any; only a result with this code and
	 * RESULT_OK creates a room.
	 */
	private int _matchRequest = -1;
	/**
	 * Players of the connected room, or null when unmatched; set by onRoomConnected and cleared by
	 * onLeftRoom.
	 */
	private List<GamesClient> _room = null;
	// Reliable messages wait here; the head is the one being sent.
	private final LinkedList<String> _sendQueue = new LinkedList<String>();

	public GameServicesMgr(Activity activity) {
		_activity = activity;
	}

	// Signs in with the account chosen before, else asks the player to choose a Google account.
	public void onStart() {
		if (_accountName != null) {
			_client.connect(_accountName);
		} else if (!_choosingAccount) {
			_choosingAccount = true;
			// The false is alwaysPromptForAccount, so the chooser may return the only Google
			// account without asking.
			_activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
					new String[] { "com.google" }, false, null, null, null, null), RC_SIGN_IN);
		}
	}

	public void onStop() {
		_client.disconnect();
	}

	public void onActivityResult(int request, int response, Intent data) {
		if (request == RC_SIGN_IN) {
			_choosingAccount = false;
			// On cancel the name stays null, so the next onStart opens the chooser again.
			if (response == Activity.RESULT_OK) {
				_accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				_client.connect(_accountName);
			}
		} else if (request == _matchRequest && response == Activity.RESULT_OK) {
			// A missing extra counts as one opponent.
			_client.createRoom(data.getIntExtra(GamesClient.EXTRA_MIN_OPPONENTS, 1),
					data.getIntExtra(GamesClient.EXTRA_MAX_OPPONENTS, 1));
		}
	}

	public void showLeaderboard() {
		if (_client.isConnected()) {
			_activity.startActivityForResult(_client.getAllLeaderboardsIntent(), RC_LEADERBOARDS);
		}
	}

	public void reportScore(String leaderboardId, long score) {
		if (_client.isConnected()) {
			_client.submitScore(leaderboardId, score);
		}
	}

	// The player counts include the local player.
	public void findMatch(int minPlayers, int maxPlayers, int requestCode) {
		if (_client.isConnected()) {
			_matchRequest = requestCode;
			// Player counts become opponent counts: findMatch(2, 4, 7) asks for 1 to 3 others.
			_activity.startActivityForResult(_client.getSelectPlayersIntent(minPlayers - 1, maxPlayers - 1),
					requestCode);
		}
	}

	// Each queued message is sent once the one before it is confirmed, which keeps their order.
	public void addSendMessage(String message) {
		_sendQueue.add(message);
		// A size of one means nothing was in flight, so it goes out now; otherwise
		// onReliableMessageSent sends it in turn.
		if (_sendQueue.size() == 1) {
			sendMessage(message, true);
		}
	}

	public void sendMessage(String message, boolean isReliable) {
		_client.sendMessage(message.getBytes(StandardCharsets.UTF_8), isReliable);
	}

	public String getMyGSID() {
		return _client.isConnected() ? _client.getPlayerId() : "";
	}

	public String getMyGSName() {
		return _client.isConnected() ? _client.getDisplayName() : "";
	}

	public void lookupPlayers() {
		// With no room the callback still fires, with the empty object {}.
		Map<String, String> players = new LinkedHashMap<String, String>();
		if (_room != null) {
			for (GamesClient player : _room) {
				players.put(player.getPlayerId(), player.getDisplayName());
			}
		}
		AppPlatform.nativeLookupPlayersOver(new JSONObject(players).toString());
	}

	public boolean isMatched() {
		return _room != null;
	}

	public void leaveRoom() {
		_client.leaveRoom();
	}

	@Override
	public void onRoomConnected(List<GamesClient> players) {
		_room = players;
		JSONArray ids = new JSONArray();
		for (GamesClient player : players) {
			ids.put(player.getPlayerId());
		}
		AppPlatform.nativeDidFindMatch(ids.toString());
	}

	@Override
	public void onMessageReceived(byte[] data) {
		AppPlatform.nativeOnRealTimeMessageReceived(new String(data, StandardCharsets.UTF_8));
	}

	@Override
	public void onReliableMessageSent() {
		// Drops the confirmed head; on an empty queue poll gives null and nothing more is sent.
		_sendQueue.poll();
		if (!_sendQueue.isEmpty()) {
			sendMessage(_sendQueue.peek(), true);
		}
	}

	@Override
	public void onLeftRoom() {
		// Cleared before the callback, so the game already sees isMatched false.
		_room = null;
		AppPlatform.nativeMatchEnded();
	}
}
