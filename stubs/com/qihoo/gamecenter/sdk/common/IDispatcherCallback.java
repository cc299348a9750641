package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the 360 SDK's callback: receives the answer of a screen as JSON.
 */
public interface IDispatcherCallback {

	void onFinished(String data);
}
