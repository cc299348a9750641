package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Stand-in for the 360 SDK's sign-in and billing entry. It opens ContainerActivity with the request
 * and keeps the callback; nothing answers by itself, and a pay is never answered paid. Only the
 * player's answer, given through finish, reaches the callback.
 */
public class Matrix {

	private static IDispatcherCallback pending;

	public static void init(Activity activity) {
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		pending = callback;
		context.startActivity(new Intent(intent).setClass(context, ContainerActivity.class));
	}

	/**
	 * The player's answer on the open screen, as the SDK's JSON: handed to its callback once.
	 */
	public static void finish(String data) {
		IDispatcherCallback callback = pending;
		pending = null;
		if (callback != null) {
			callback.onFinished(data);
		}
	}

	public static void destroy(Context context) {
		pending = null;
	}
}
