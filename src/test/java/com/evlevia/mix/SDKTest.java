/*
 * Each test builds NoticeActivity and calls SDK as Lua does. It then checks two things: which
 * activities were started, read through opened(), and what reached Lua, read from the bridge's log
 * lines through assertLua. Matrix.finish hands the player's answer to the callback stored by the
 * last opened screen, and a second finish without a new screen reaches nothing. Later tests may
 * therefore see earlier login or switch state, so the order of SDK calls inside a test matters.
 */
package com.evlevia.mix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidshare.NoticeActivity;

import com.evlevia.mix.qihoo_gjyxz.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts the game's activity and makes SDK's calls as Lua does; the player answers
 * through the stand-in's Matrix.finish. SDK's state is static and lives from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {

	/**
	 * Worked values checked in the pay test: fee 6 becomes amount "600", useraccount "360_12_3"
	 * becomes qihoo_user_id "12_3", and accountId 42 becomes "42".
	 */
	private static final String PAY = "{\"useraccount\":\"360_12_3\",\"fee\":6,\"subject\":\"Gems\","
			+ "\"rechargeIndex\":\"p1\",\"RoleName\":\"Hero\",\"accountId\":42,\"dealseq\":\"o9\",\"channel\":\"qh\"}";

	private NoticeActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
	}

	/** An SDK screen that opened() found, with its request. */
	private Intent screen;

	/** Runs what SDK posted and names the activities started since, in order. */
	private List<String> opened() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<>();
		// Each intent read is put at the front, so the list runs opposite to the order
		// getNextStartedActivity hands them out; screen ends up holding the last ContainerActivity
		// intent read.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			// Matrix.invokeActivity always sets ContainerActivity as the class, so any other
			// started intent is counted as the game returning.
			if (intent.getComponent().getClassName().equals(ContainerActivity.class.getName())) {
				screen = intent;
				names.add(0, "screen " + intent.getIntExtra("function_code", 0));
			} else {
				names.add(0, "game");
			}
		}
		return names;
	}

	private void assertOpens(String... names) {
		assertEquals(Arrays.asList(names), opened());
	}

	private static void assertLua(String... calls) {
		List<String> seen = new ArrayList<>();
		// The bridge logs "call <handle> <value>" and "release <handle>" under this tag, so a
		// trailing space, as in "call 8 ", means an empty string was passed.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			seen.add(item.msg);
		}
		assertEquals(Arrays.asList(calls), seen);
	}

	@Test
	public void startHandsTheActivityToSdkAndDestroyClosesTheScreen() {
		// The activity built by setup then calls SDK.init with itself, so exitGame opens its
		// screen from that activity.
		SDK.init(null);
		ActivityController<NoticeActivity> game = Robolectric.buildActivity(NoticeActivity.class).setup();
		SDK.exitGame(1, 2);
		assertOpens("screen 2050");
		game.destroy();
		// The answer comes after the activity is destroyed, and nothing reaches Lua.
		Matrix.finish("{\"which\":1}");
		assertLua();
	}

	@Test
	public void loginAnswersLuaWithTheToken() throws Exception {
		SDK.login(7, 8);
		assertOpens("screen 257");
		Matrix.finish("{\"errno\":0,\"data\":{\"access_token\":\"abc\"}}");
		assertLua("call 7 {\"token\":\"abc\"}", "release 7");
		assertOpens();
	}

	@Test
	public void loginReopensOnCancelEmptyTokenAndBadData() throws Exception {
		SDK.login(7, 8);
		assertOpens("screen 257");
		// A cancel, an empty token and text that is not JSON each reopen the login screen 257
		// without calling Lua.
		for (String answer : new String[] { "{}", "{\"errno\":0,\"data\":{\"access_token\":\"\"}}", "oops" }) {
			Matrix.finish(answer);
			assertOpens("screen 257");
		}
		assertLua();
	}

	@Test
	public void switchReturnsToTheGameReopensOnBadDataAndCancelCallsLogout() throws Exception {
		SDK.login(7, 8);
		SDK.logoff();
		assertOpens("screen 257", "game", "screen 258");
		// A switch with no data returns to the game and reopens 258; errno -1 then calls logout
		// handle 8.
		Matrix.finish("{\"errno\":0}");
		assertOpens("game", "game", "screen 258");
		Matrix.finish("{\"errno\":-1}");
		assertOpens("game");
		assertLua("call 8 ", "release 8");
	}

	@Test
	public void switchWithATokenCallsLogoutAndWithAnEmptyOneBlocksLoginUntilCancelled() throws Exception {
		SDK.login(7, 8);
		SDK.logoff();
		opened();
		Matrix.finish("{\"errno\":0,\"data\":{\"access_token\":\"new\"}}");
		assertLua("call 8 ", "release 8");
		SDK.login(7, 8);
		assertOpens("game", "screen 257");
		// Clears the log so the last assertLua sees only the calls made after this point.
		ShadowLog.clear();

		SDK.logoff();
		opened();
		Matrix.finish("{\"errno\":0,\"data\":{\"access_token\":\"\"}}");
		SDK.login(7, 8);
		// After a switch answered with an empty token, login starts only the game and opens no
		// screen until that switch is cancelled.
		assertOpens("game");
		SDK.logoff();
		opened();
		Matrix.finish("{}");
		assertLua("call 8 ", "release 8");
		SDK.login(7, 8);
		assertOpens("game", "screen 257");
	}

	@Test
	public void payOpensWithTheRequestBuiltFromJson() {
		SDK.pay(PAY);
		assertOpens("screen 1025");
		assertEquals("600", screen.getStringExtra("amount"));
		assertEquals("12_3", screen.getStringExtra("qihoo_user_id"));
		assertEquals(activity.getString(R.string.app_name), screen.getStringExtra("app_name"));
		assertEquals(ParamConf.NOTIFY_URI, screen.getStringExtra("notify_uri"));
		assertEquals("42", screen.getStringExtra("app_user_id"));
		assertEquals("o9", screen.getStringExtra("app_order_id"));
		assertEquals("qh", screen.getStringExtra("app_ext_1"));
	}

	@Test
	public void payWithAKeyMissingOpensNothing() {
		// Renaming dealseq removes a key the request needs, so no screen opens and Lua hears
		// nothing.
		SDK.pay(PAY.replace("\"dealseq\"", "\"deal\""));
		assertOpens();
		assertLua();
	}

	@Test
	public void exitOtherThanZeroCallsTheSureHandle() {
		SDK.exitGame(3, 4);
		assertOpens("screen 2050");
		Matrix.finish("{\"which\":1}");
		assertLua("call 3 ", "release 3", "release 4");
	}

	@Test
	public void exitWithoutWhichCallsTheCancelHandle() {
		SDK.exitGame(3, 4);
		opened();
		Matrix.finish("{}");
		// Without which, the cancel handle 4 is called, and the release order is the reverse of
		// the sure case.
		assertLua("call 4 ", "release 4", "release 3");
	}
}
