package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Stand-in for the 360 SDK's screen: an empty activity.
 */
public class ContainerActivity extends Activity {
}
