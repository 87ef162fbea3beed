package com.pridelio.GPGameServices;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;
import com.pridelio.platform.AppPlatform;

@RunWith(RobolectricTestRunner.class)
public class GameServicesMgrTest {
	/**
	 * The singleton outlives each test; every new AppActivity re-inits it in onCreate.
	 */
	private final AppPlatform platform = AppPlatform.getAppPlatform();
	private AppActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The recorded list is static, so calls from earlier tests are dropped here.
		NativeGame.received.clear();
	}

	private static IntentForResult started(Activity activity) {
		// Each call takes the next screen started for a result, or null when none is left.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	// Answers the screen the activity started and has not had answered: the account chooser or select-players.
	private void answer(int result, String account) {
		IntentForResult screen = started(activity);
		shadowOf(activity).receiveResult(screen.intent, result,
				new Intent(screen.intent).putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
	}

	// Signs in ann here and bob on a second activity, and matches the two.
	private GameServicesMgr match() {
		answer(Activity.RESULT_OK, "ann@example.com");
		// Bob's screens start on this activity, apart from ann's, so each side's screens are
		// answered separately.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		GameServicesMgr bob = new GameServicesMgr(other);
		bob.onStart();
		// Bob's chooser is answered directly through his manager rather than through the shadow.
		bob.onActivityResult(GameServicesMgr.RC_SIGN_IN, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@example.com"));
		// Two players means one opponent: ann waits alone, then bob's createRoom sees two waiting,
		// more than one, and connects both.
		platform.findMatch(2, 2, 7);
		answer(Activity.RESULT_OK, null);
		bob.findMatch(2, 2, 7);
		// Takes bob's chooser off the list so the next call returns his select-players screen.
		started(other); // bob's account chooser, answered above
		bob.onActivityResult(7, Activity.RESULT_OK, started(other).intent);
		idleMainLooper();
		return bob;
	}

	@Test
	public void signsInWithTheChosenAccountUntilStopped() {
		answer(Activity.RESULT_OK, "ann@example.com");
		assertEquals("ann", platform.getMyGSName());
		platform.onStop();
		assertEquals("", platform.getMyGSID());
		// The account is remembered, so restarting reconnects without starting a chooser.
		platform.onStart();
		assertNull(started(activity));
		assertEquals("ann@example.com", platform.getMyGSID());
	}

	@Test
	public void cancelledResultsLeaveThePlayerOut() {
		answer(Activity.RESULT_CANCELED, "ann@example.com");
		assertEquals("", platform.getMyGSName());
		platform.showLeaderboard();
		platform.findMatch(1, 1, 7);
		platform.reportScore("cancelled", 10);
		assertNull(started(activity));
		// The scores map is static and kept between tests; no other test writes to this
		// leaderboard id.
		assertFalse(GamesClient.scores.containsKey("cancelled"));
		platform.onStart();
		answer(Activity.RESULT_OK, "ann@example.com");
		platform.findMatch(1, 1, 7); // would connect at once, alone
		// Cancelling select-players creates no room, even for a one-player match.
		answer(Activity.RESULT_CANCELED, null);
		idleMainLooper();
		assertFalse(platform.isMatched());
	}

	@Test
	public void reportsTheBestScoreAndShowsLeaderboards() {
		answer(Activity.RESULT_OK, "ann@example.com");
		platform.reportScore("escape", 30);
		// The lower score does not replace 30, as only the best is kept.
		platform.reportScore("escape", 20);
		assertEquals(Long.valueOf(30), GamesClient.scores.get("escape").get("ann@example.com"));
		platform.showLeaderboard();
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, started(activity).intent.getAction());
	}

	@Test
	public void findMatchMatchesTwoSignedInPlayers() {
		match();
		// Each of the two clients gets the callback, with ids in the order they waited.
		String found = "nativeDidFindMatch [\"ann@example.com\",\"bob@example.com\"]";
		assertEquals(asList(found, found), NativeGame.received);
		assertTrue(platform.isMatched());
	}

	@Test
	public void messagesGoEachWayAndReliableOnesKeepTheirOrder() {
		GameServicesMgr bob = match();
		NativeGame.received.clear();
		platform.sendMessage("1", true);
		platform.sendMessage("2", true);
		platform.sendMessage("3", true);
		bob.sendMessage("hi", false);
		// Idling delivers 1, whose confirmation posts 2 behind the already posted hi; 2's
		// confirmation then posts 3.
		idleMainLooper();
		// The second reliable message leaves only once the first is confirmed, after bob's.
		String got = "nativeOnRealTimeMessageReceived ";
		assertEquals(asList(got + "1", got + "hi", got + "2", got + "3"), NativeGame.received);
	}

	@Test
	public void lookupPlayersAndMatchEnd() {
		GameServicesMgr bob = match();
		NativeGame.received.clear();
		platform.lookupPlayers();
		platform.matchEnd();
		// Ann has already left the shared room list, so this reaches no one and records nothing.
		bob.sendMessage("late", false);
		idleMainLooper();
		// The lookup ran before matchEnd, so both players are listed; the end arrives only once
		// idling runs the posted leave.
		assertEquals(asList("nativeLookupPlayersOver {\"ann@example.com\":\"ann\",\"bob@example.com\":\"bob\"}",
				"nativeMatchEnded"), NativeGame.received);
		assertFalse(platform.isMatched());
	}
}
