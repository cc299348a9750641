/*
 * Bridges Lua game scripts to the 360 game SDK: public entry points store Lua function handles and
 * post numbered messages to a static handler, which opens the SDK's login, account-switch, payment
 * or exit screens. Each SDK result is parsed as JSON and answered by calling a stored Lua handle
 * on the GL thread, after which that handle is released. The static fields hold the activity set
 * by init, the latest access token shared by login, account switch and payment, and an isLogoff
 * flag that blocks login while an account switch is pending. init must run before any other call,
 * since every screen and callback uses the stored activity.
 */
package com.evlevia.mix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidshare.NoticeActivity;

import com.evlevia.mix.qihoo_gjyxz.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK {

	/**
	 * Set only by init and null until then.
	 */
	private static Cocos2dxActivity context;

	/**
	 * Lua handle that receives the token when login succeeds; callBack releases it after one call,
	 * so each login needs a fresh handle.
	 */
	private static int loginRhand = 0;

	/**
	 * Lua handle called when an account switch ends; only login sets it, so a logoff reaches Lua
	 * only if login was called before it.
	 */
	private static int m_nLoginOutHandle = 0;

	private static int m_nSureExitHandle = 0;
	private static int m_nCancelExitHandle = 0;

	/**
	 * Latest token from login or account switch; pay sends whatever is stored, so a payment before
	 * any login sends null.
	 */
	private static String access_token = null;

	/**
	 * Created with no Looper argument, so messages run on the looper of the thread that first
	 * loads this class; what 1 is login, 2 pay, 3 account switch, 4 exit dialog, and other values
	 * are ignored.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				_login();
				break;
			case 2:
				_pay((String) msg.obj);
				break;
			case 3:
				_logoff();

				break;
			case 4:
				_showExitUI();
				break;
			}
		}
	};

	private static void _showExitUI() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		// 退出界面的functionCode标识
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		Matrix.invokeActivity(context, intent, new IDispatcherCallback() {

			public void onFinished(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// A missing which field counts as 0, the cancel case.
					int which = json.optInt("which", 0);
					// 退出回调，当用户点击“取消”时，调用匹配的退出回调。

					if (which == 0) {
						SDK.cancelExitCallback();
						// Only the handle that was not called is released here, because callBack
						// already releases the one it calls.
						SDK.release(m_nSureExitHandle);
					} 
					// 其他选项时，调用确认退出回调
					else {
						SDK.sureExitCallback();
						SDK.release(m_nCancelExitHandle);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	public static void init(Cocos2dxActivity ownContext) {
		context = ownContext;
		Matrix.init(context);
	}

	private static void _login() {
		// While an account switch is pending, the login request is dropped rather than queued.
		if (!isLogoff) {
			Intent intent = new Intent(context, ContainerActivity.class);

			intent.putExtra(
					"screen_orientation",
					false);
			// 登录界面的functionCode标识
			intent.putExtra("function_code",
					257);
			intent.putExtra("login_show_close_icon",
					false);
			intent.putExtra("support_offline", false);

			intent.putExtra(
					"show_autologin_switch",
					true);
			intent.putExtra("hide_wellcom",
					true);
			intent.putExtra("autologin_noui",
					true);
			intent.putExtra("show_dlg_on_failed_autologin",
					true);

			Matrix.execute(context, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					// Cancelling, or a result with no errno, reopens login by reposting message 1,
					// so the login screen keeps coming back until a sign-in succeeds.
					if (isCancelLogin(data)) {
						SDK.handler.sendEmptyMessage(1);
					} else {
						try {
							JSONObject json = new JSONObject(data);
							JSONObject joData = json.getJSONObject("data");
							access_token = joData.getString("access_token");
							// An empty token counts as a failure and is retried the same way.
							if (TextUtils.isEmpty(access_token)) {
								SDK.handler.sendEmptyMessage(1);
							} else {
								JSONObject _json = new JSONObject();
								_json.put("token", access_token);

								// Lua receives a JSON object such as {"token":"abc"}.
								SDK.loginSuccessCallBack(_json.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors, including a missing data object, also repost message
							// 1.
							SDK.handler.sendEmptyMessage(1);

						}
					}
				}
			});
		}
	}

	private static void _pay(String userInfo) {
		try {
			// Any missing or mistyped key throws into the catch below, and no payment screen
			// opens.
			JSONObject info = new JSONObject(userInfo);
			Bundle bundle = new Bundle();
			// 竖屏（值为true）还是横屏（值为false）
			bundle.putBoolean("screen_orientation",
					false);
			// 传入登录成功后返回的access_token的值
			bundle.putString("access_token", access_token);
			// 360用户id，取账号中第一个“_”之后的部分
			String uid = info.getString("useraccount");
			// For example "ab_12_3" gives "12_3"; with no underscore indexOf returns -1, so the
			// whole account string is used.
			bundle.putString("qihoo_user_id", uid.substring(uid.indexOf("_") + 1));
			// 支付金额，以分为单位
			bundle.putString("amount", info.getInt("fee") * 100 + "");
			// 游戏币与人民币的兑换比例
			bundle.putString("rate", "10");
			bundle.putString("product_name",
					info.getString("subject"));
			// 商品id
			bundle.putString("product_id",
					info.getString("rechargeIndex"));

			// 应用在360开放平台上的应用名称
			bundle.putString("app_name",
					context.getResources().getString(R.string.app_name));
			// 游戏角色名
			bundle.putString("app_user_name",
					info.getString("RoleName"));
			// 游戏用户ID
			bundle.putString("app_user_id", info.getInt("accountId")
					+ "");

			bundle.putString("notify_uri", ParamConf.NOTIFY_URI);
			// 游戏订单号
			bundle.putString("app_order_id",
					info.getString("dealseq"));
			// 支付界面的functionCode标识
			bundle.putInt("function_code",
					1025);
			// 扩展参数，传入渠道
			bundle.putString("app_ext_1", info.getString("channel"));
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtras(bundle);
			// The payment result is ignored, so Lua gets no callback for payments.
			Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {

				}
			});
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both handles are stored before posting so the login result can reach them; a second call
	 * before the first result overwrites them.
	 */
	public static void login(int rhand, int logouthand) throws JSONException {
		loginRhand = rhand;
		m_nLoginOutHandle = logouthand;
		SDK.handler.sendEmptyMessage(1);
	}

	private static boolean isCancelLogin(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// Only errno -1, or no errno at all, counts as cancel; it also clears isLogoff so a
			// later login can go ahead.
			int errno = json.optInt("errno", -1);
			if (-1 == errno) {
				isLogoff = false;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void logoff() {
		SDK.handler.sendEmptyMessage(3);
	}

	private static boolean isLogoff = false;

	/**
	 * isLogoff is set before the switch screen opens and blocks _login until logoffSuccessCallBack
	 * or a cancel clears it.
	 */
	private static void _logoff() {
		backGame();
		isLogoff = true;
		Intent intent = new Intent(context, ContainerActivity.class);

		intent.putExtra("screen_orientation",
				false);
		// 切换账号界面的functionCode标识
		intent.putExtra("function_code",
				258);
		intent.putExtra("login_show_close_icon",
				false);
		intent.putExtra("support_offline", false);

		intent.putExtra(
				"show_autologin_switch",
				true);
		intent.putExtra("hide_wellcom",
				true);
		intent.putExtra("autologin_noui",
				true);
		intent.putExtra("show_dlg_on_failed_autologin",
				true);

		Matrix.invokeActivity(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				backGame();
				if (isCancelLogin(data)) {
					logoffSuccessCallBack();
				} else {
					try {
						JSONObject json = new JSONObject(data);
						JSONObject joData = json.getJSONObject("data");
						access_token = joData.getString("access_token");
						// An empty token leaves isLogoff set and calls no Lua handle.
						if (!TextUtils.isEmpty(access_token)) {
							logoffSuccessCallBack();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure reopens the account-switch screen.
						SDK.handler.sendEmptyMessage(3);
					}

				}
			}
		});

	}

	public static void showUserCenter() {

	}

	public static void pay(String userInfo) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = userInfo;
		SDK.handler.sendMessage(msg);
	}

	public static void loginSuccessCallBack(final String param) {
		callBack(loginRhand, param);
	}

	public static void logoffSuccessCallBack() {
		// Cleared before Lua is called, so a login that the Lua callback requests is not dropped.
		isLogoff = false;
		callBack(m_nLoginOutHandle, "");
	}

	/**
	 * Both handles are stored; the dialog result calls one of them and releases both.
	 */
	public static void exitGame(int sureHand, int cancelHand) {

		m_nSureExitHandle = sureHand;
		m_nCancelExitHandle = cancelHand;
		handler.sendEmptyMessage(4);
	}

	public static void sureExitCallback() {
		callBack(m_nSureExitHandle, "");

	}

	public static void cancelExitCallback() {
		callBack(m_nCancelExitHandle, "");
	}

	/**
	 * Runs on the GL thread, where the Lua bridge is called; the handle is released right after
	 * the call, so each handle works once.
	 */
	private static void callBack(final int rhand, final String param) {
		context.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(rhand, param);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(rhand);
			}
		});
	}

	/**
	 * Releases a handle without calling it, used for the exit handle the user did not choose.
	 */
	private static void release(final int rhand) {
		context.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(rhand);
			}
		});
	}

	private static void backGame() {

		Intent intent = new Intent(context, NoticeActivity.class);
		context.startActivity(intent);

	}

	public static void onResume() {

	}

	public static void onDestroy() {
		Matrix.destroy(context);
	}

	public static void onPause() {

	}
}
