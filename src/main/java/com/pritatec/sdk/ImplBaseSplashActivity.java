/*
 * Shows the launch splash. It requests permissions, reads the ad id of the first "splash" option,
 * shows it through the overridable showAdSplash, and starts the class returned by getMainActivity
 * once the splash ends. A result that arrives while the activity is paused waits for onResume, and
 * isLaunched keeps the launch to one. The back and home keys are consumed.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.utils.Action1;

public class ImplBaseSplashActivity extends Activity {
	public static final String AD_SPLASH_ID_KEY = "splash";
	/**
	 * Matched in onRequestPermissionsResult; any result there continues, whether or not the
	 * permissions were granted.
	 */
	public static int REQUEST_CODE_PERMISSION = 99;
	public static String[] REQUEST_PERMISSIONS = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	private boolean isLaunched, isPaused;
	private boolean isSplashClosed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mili_layout_splash_root);
		boolean isCheckPermission = Utils.NeedRequestPermissions(this,
				REQUEST_CODE_PERMISSION, REQUEST_PERMISSIONS);
		// A true result leaves onPermissionChecked to onRequestPermissionsResult.
		if (!isCheckPermission) {
			onPermissionChecked();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_PERMISSION)
			onPermissionChecked();
	}

	protected void onPermissionChecked() {
		try {
			Option[] options = Config.GetInstance(this).getOptions(
					AD_SPLASH_ID_KEY);
			String splashId = null;
			if (options.length > 0) {
				splashId = options[0].getAdId();
			}
			// A missing option or an empty id goes straight to the main activity as UNDEFINED; any
			// exception takes the same path as ERROR.
			if (TextUtils.isEmpty(splashId)) {
				splashCallback.act(AdResult.UNDEFINED);
			} else {
				showAdSplash(splashId, splashCallback);
			}
		} catch (Exception ex) {
			MiliLog.e("createAd", ex);
			splashCallback.act(AdResult.ERROR);
		}
	}

	@Override
	protected void onPause() {
		MiliLog.d("onPause");
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		MiliLog.d("onResume");
		super.onResume();
		isPaused = false;
		if (isSplashClosed)
			launchMainActivity();// 闪屏在暂停期间已关闭时补启动
	}

	protected void showAdSplash(String id, Action1<AdResult> callback) {
		callback.act(AdResult.UNDEFINED);
	}

	private Action1<AdResult> splashCallback = new Action1<AdResult>() {

		@Override
		public void act(AdResult t) {
			// ERROR, UNDEFINED and CLOSE launch only while not paused, and onResume launches the
			// rest. CLICK launches even when paused. Other results are ignored.
			switch (t) {
			case ERROR:
			case UNDEFINED:
			case CLOSE:
				isSplashClosed = true;
				if (!isPaused)// 未暂停时直接启动MainActivity
					launchMainActivity();
				break;
			case CLICK:
				launchMainActivity();
				break;
			}
		}
	};

	private void launchMainActivity() {
		// Both onResume and the callback can reach here, so the flag keeps the launch to one. The
		// splash finishes even when getMainActivity returns null, as it does by default.
		if (isLaunched)
			return;
		isLaunched = true;

		Class<? extends Activity> clsMain = getMainActivity();
		if (clsMain != null) {
			startActivity(new Intent(this, clsMain));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so they cannot leave the splash before it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Subclasses return the activity to open after the splash.
	 */
	protected Class<? extends Activity> getMainActivity() {
		return null;
	}
}
