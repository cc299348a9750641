package androidshare;

import android.os.Bundle;

import com.evlevia.mix.SDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It hands itself to SDK when created, and its resume, pause and destroy
 * after it.
 */
public class NoticeActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDK.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDK.onPause();
	}

	@Override
	protected void onDestroy() {
		SDK.onDestroy();
		super.onDestroy();
	}
}
