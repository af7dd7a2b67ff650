/*
 * Exposes the Unity-facing entry points for the ad event system: reading the daily gift count,
 * showing an ad by event id with a 0.5 s throttle and reporting the result to a Unity object,
 * checking ad visibility and logging events. Once the server config arrives, it schedules a timed
 * insert ad.
 */
package com.pritatec.sdk;

import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.utils.Action1;
import com.unity3d.player.UnityPlayer;

/**
 * 主Activity基类, 继承至该类,主要做了广告事件分发.
 */
public class BaseMainActivity extends ImplBaseMainActivity {
	static {
		// Runs when this class loads and replaces the inherited default, so getAdBannerView
		// inflates this layout name if the package has it.
		LAYOUT_BANNER_ROOT = "mili_dinasour_layout_banner_root";
	}

	public int unityGetDailyGiftTimes() {
		// Stays 0 when the resource text is not a valid integer.
		int ret = 0;
		String value = Utils.GetResString(this, R.string.mili_game_dailygift);
		try {
			ret = Integer.parseInt(value);
		} catch (Exception e) {
			MiliLog.e("unityGetDailyGiftTimes:" + value);
		}
		return ret;
	}

	private long lastAdTime;
	public void unityShowAd(final String eventId, final String gameObjectName,
			final String callbackFunctionName) {
		long now = System.currentTimeMillis();
		// Each call pushes lastAdTime forward, shown or not: a call at 1000 ms runs and sets 1500,
		// a call at 1400 is dropped and sets 1900, so steady calls under 0.5 s apart never run.
		if (now > lastAdTime)
			event(eventId, new Action1<Boolean>() {
				@Override
				public void act(Boolean t) {
					// A true chain result maps to 0 and false to 1, e.g. "reward|0".
					String result = String.format("%s|%d", eventId, !t ? 1 : 0);
					UnityPlayer.UnitySendMessage(gameObjectName,
							callbackFunctionName, result);
				}
			});
		lastAdTime = now + 500;// 0.5s内只调用一次广告
	}

	public boolean unityIsEnabledAd(String eventId) {
		return isAdVisible(eventId);
	}

	public LogEventMap unityLogEventMap() {
		return new LogEventMap();
	}

	public void unityLogEvent(String eventId, String value) {
		event(eventId, value);
	}

	public void unityLogEvent(String eventId, LogEventMap map) {
		event(eventId, map.toMap());
	}

	@Override
	protected void onConfigCallback(Boolean value) {
		super.onConfigCallback(value);
		// Only the first option is used; its close_reload, in milliseconds, is the one delay
		// before the timed insert event fires.
		Option[] options = getOptions("mili_ad_position_timer_insert");
		if (options.length > 0 )
		{
			final Option timer = options[0];
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					event("mili_ad_position_timer_insert");
				}
			}, timer.close_reload);
		}
	}
	
}
