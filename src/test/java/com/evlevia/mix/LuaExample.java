/*
 * Starts the game activity under Robolectric, then plays one login, one pay and one exit as Lua
 * would, each followed by a scripted player answer passed to Matrix.finish. Because
 * ShadowLog.stream points at standard output, the bridge's log lines for each Lua call and release
 * print between the "Lua:" and "player answers" lines.
 */
package com.evlevia.mix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidshare.NoticeActivity;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays the Lua scripts' part, and the player's on the 360 screens, and prints what
 * Lua receives. Started with mvn -q test -Dtest=LuaExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {

	private static void answer(String data) {
		// Runs the work SDK posted to the main looper first, so the screen is open and Matrix
		// holds the callback; if nothing were pending, finish would drop the answer.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("player answers " + data);
		Matrix.finish(data);
	}

	@Test
	public void play() throws Exception {
		// setup runs create, start and resume, so SDK.init gets this activity before any SDK call
		// below.
		Robolectric.buildActivity(NoticeActivity.class).setup();
		ShadowLog.stream = System.out;

		System.out.println("Lua: SDK.login(1, 2)");
		SDK.login(1, 2);
		answer("{\"errno\":0,\"data\":{\"access_token\":\"token-1\"}}");

		System.out.println("Lua: SDK.pay(...)");
		SDK.pay("{\"useraccount\":\"360_1001\",\"fee\":6,\"subject\":\"Gems\",\"rechargeIndex\":\"1\","
				+ "\"RoleName\":\"Hero\",\"accountId\":7,\"dealseq\":\"order-1\",\"channel\":\"360\"}");
		answer("{\"error_code\":-1}");

		System.out.println("Lua: SDK.exitGame(3, 4)");
		SDK.exitGame(3, 4);
		// A nonzero which takes the sure branch, so handle 3 is called and both handles are
		// released.
		answer("{\"which\":1}");
	}
}
