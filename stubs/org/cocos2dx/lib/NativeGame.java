// Stand-in for the game's native library: a Robolectric shadow of AppPlatform's native methods.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.pridelio.platform.AppPlatform;

/**
 * Each shadowed native method only prints its name and any argument, then appends that same text
 * to the shared static received list.
 */
@Implements(AppPlatform.class)
public class NativeGame {
	public static final List<String> received = new ArrayList<String>();

	private static void receive(String call) {
		System.out.println("native " + call);
		received.add(call);
	}

	@Implementation
	protected static void nativeLoadConfig() {
		receive("nativeLoadConfig");
	}

	@Implementation
	protected static void nativeMatchEnded() {
		receive("nativeMatchEnded");
	}

	@Implementation
	protected static void nativeOnRealTimeMessageReceived(String msg) {
		receive("nativeOnRealTimeMessageReceived " + msg);
	}

	@Implementation
	protected static void nativeDidFindMatch(String msg) {
		receive("nativeDidFindMatch " + msg);
	}

	@Implementation
	protected static void nativeLookupPlayersOver(String lookupReply) {
		receive("nativeLookupPlayersOver " + lookupReply);
	}
}
