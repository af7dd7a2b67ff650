/*
 * Dispatches ad and log events by id. getOptions returns the configured options for an id, and
 * event() chains them so that each runs in turn, after its own delay and counter check, before the
 * caller's callback. runOption maps each option type to an action: showing an ad, redirecting to
 * another id, a kit action, closing an ad, or a trace. eventAd sends banners straight through and
 * runs every other ad type through a one-at-a-time queue, guarded by isRunningEventAd, with
 * optional reload timers and a loading mask. The protected eventAd*, eventTrace* and eventKit*
 * hooks are for subclasses; here they report UNDEFINED or true at once.
 */
package com.pritatec.sdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.control.OptionType;
import com.pritatec.sdk.utils.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 广告事件分发类
 * 
 */
public class ImplBaseMainActivity extends OriginMainActivity {

	/**
	 * A static value that a subclass's static initializer can replace; getAdBannerView reads it
	 * only on its first call.
	 */
	public static String LAYOUT_BANNER_ROOT = "mili_layout_banner_root";
	/**
	 * Passed to the permission check in runEventAd; any permission it reports as missing turns
	 * every ad request into ERROR.
	 */
	public static String[] REQUEST_PERMISSIONS = new String[0];
	private ViewGroup adBannerView = null;
	/**
	 * Created during construction on the activity's thread. It carries delayed option steps and ad
	 * reload timers, and onDestroy clears it.
	 */
	protected Handler uiHandler = new Handler();
	/**
	 * Created lazily by setEventCount. It counts calls per event id for the life of this activity
	 * instance.
	 */
	private Map<String, Integer> eventCounterMap;

	private Action1<Boolean> emptyEventCallback = new Action1<Boolean>() {// 用于没有传入回调时,默认给游戏逻辑代码回调
		@Override
		public void act(Boolean t) {
		}
	};

	public Option[] getOptions(String id) {
		return Config.GetInstance(this).getOptions(id);// 获取eventId配置参数
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Moves to the UI thread before onConfigCallback, so overrides can touch views and
		// uiHandler whatever thread the update reports on.
		Config.updateNetConfig(this, new Action1<Boolean>() {
			@Override
			public void act(final Boolean value) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onConfigCallback(value);
					}
				});
			}
		});// 尝试拉取服务器的配置更新
	}

	@Override
	protected void onDestroy() {
		// Removes every pending runnable, including delayed option steps and reload workers, so
		// none fires after destroy.
		uiHandler.removeCallbacksAndMessages(null);// 销毁时取消定时广告任务
		super.onDestroy();
	}

	protected void onConfigCallback(Boolean value) {// 从网络配置更新配置时的回调
		MiliLog.i("onConfigCallback:" + value);
	}

	protected void destroyAdBanner() {
		getAdBannerView().removeAllViews();
	}

	protected ViewGroup getAdBannerView() {
		// Inflates once into the content view. getIdentifier returns 0 when the named layout is
		// missing, which selects the default layout; either layout must contain mili_banner_root.
		if (adBannerView == null) {
			ViewGroup contentView = getWindow().getDecorView()
					.findViewById(android.R.id.content);
			LayoutInflater inflater = LayoutInflater.from(this);
			int layoutId = getResources().getIdentifier(LAYOUT_BANNER_ROOT,
					"layout", getPackageName());
			inflater.inflate(layoutId > 0 ? layoutId
					: R.layout.mili_layout_banner_root, contentView);
			adBannerView = findViewById(R.id.mili_banner_root);
		}
		return adBannerView;
	}

	public int getEventCounter(String id) {// 获取eventId广告事件触发次数
		int ret = 0;
		// An id never seen before counts as 0.
		if (eventCounterMap != null && eventCounterMap.containsKey(id))
			ret = eventCounterMap.get(id);
		return ret;
	}

	public void setEventCount(String id, int count) {// 设置eventId广告事件触发次数
		if (eventCounterMap == null)
			eventCounterMap = new HashMap<String, Integer>();
		eventCounterMap.put(id, count);
	}

	public void event(String id) {
		event(id, null, "");
	}

	public void event(String id, Action1<Boolean> callback) {
		event(id, callback, "");
	}

	public void event(String id, String data) {
		event(id, null, data);
	}

	public void event(String id, Map<String, String> data) {
		event(id, null, data);
	}

	/**
	 * The counter is read once, so every option in this call sees the same value: the third call
	 * for an id sees count 2. queueList holds one step per option and then the final callback at
	 * index N, so each step's next at cur+1 always exists. The Boolean a step receives is ignored,
	 * so a failed option does not stop the chain; only the final callback sees the value passed by
	 * the last step.
	 */
	public <T> void event(final String id, Action1<Boolean> callback,
			final T data) {// eventId: 广告唯一序列号, callback广告事件回调, data:
							// 附加数据(比如log数据)
		final Action1<Boolean> queue;
		if (callback == null)
			queue = emptyEventCallback;
		else
			queue = callback;

		final int count = getEventCounter(id);
		final Option[] optionList = getOptions(id);// 获取eventId广告配置数组
		// With no options, the event is still logged with its data, and the caller gets true at
		// once.
		if (optionList.length == 0) {
			MiliLog.d("option is empty. eventid:" + id);
			eventTrace(id, data);
			queue.act(true);
		} else {
			List<Action1<Boolean>> queueList = new ArrayList<Action1<Boolean>>();
			for (int i = 0; i < optionList.length; i++) {
				final int cur = i;
				queueList.add(new Action1<Boolean>() {
					@Override
					public void act(Boolean t) {
						final Option option = optionList[cur];
						final Action1<Boolean> next = queueList.get(cur + 1);
						// An option outside its counter range is skipped synchronously with true.
						// An enabled option waits option.delay ms on the UI handler before
						// running.
						if (option.isCounterEnabled(count)) {// 判断是否在自定义广告触发范围内展示
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									runOption(id, option, next, data);
								}
							}, option.delay);
						} else {
							next.act(true);
						}
					}
				});
			}
			queueList.add(queue);
			queueList.get(0).act(true);
		}
		// The count is bumped as soon as the chain is built, before any delayed option has run.
		setEventCount(id, count + 1);
	}

	/**
	 * Each branch hands control on by calling queue, which is the next step of the chain built in
	 * event().
	 */
	private <T> void runOption(String id, final Option option,
			final Action1<Boolean> queue, T data) {
		MiliLog.d("-->option type:%s value:%s", option.type, option.getValue());
		switch (option.type) {
		case banner: // 显示横幅
		case n_banner: // 显示原生横幅
		{
			// ERROR shows the option's error text and falls through so the chain continues with
			// false; OPEN and UNDEFINED continue with true. Other results do not advance the
			// chain.
			final boolean queueValue[] = { true };
			eventAd(option, new Action1<AdResult>() {
				@Override
				public void act(AdResult t) {
					switch (t) {
					case ERROR:
						if (!TextUtils.isEmpty(option.getError()))
							Toast.makeText(ImplBaseMainActivity.this,
									option.getError(), Toast.LENGTH_SHORT)
									.show();
						queueValue[0] = false;
					case OPEN:
					case UNDEFINED:
						queue.act(queueValue[0]);
						break;
					}
				}
			});
			break;
		}
		case n_insert: // 显示原生插播
		case video: // 显示视频广告
		case insert: // 显示插播
		{
			// Index 0 is the value passed on; index 1 goes false after the first ERROR, so later
			// ERRORs are ignored. OPEN does not advance, so the chain waits until the ad reports
			// CLOSE, ERROR or UNDEFINED.
			final boolean queueValue[] = { true, true };
			eventAd(option, new Action1<AdResult>() {
				@Override
				public void act(AdResult t) {
					switch (t) {
					case ERROR:
						if (!queueValue[1])
							return;
						if (!TextUtils.isEmpty(option.getError()))
							Toast.makeText(ImplBaseMainActivity.this,
									option.getError(), Toast.LENGTH_SHORT)
									.show();
						queueValue[0] = false;
						queueValue[1] = false;
					case CLOSE:
					case UNDEFINED:
						queue.act(queueValue[0]);
						break;
					}
				}
			});
			break;
		}
		case redirect: // 重定向
			// Runs another id's whole chain with this queue as its final callback, so the
			// redirected chain continues this one; it also raises the counter of the redirected
			// id.
			event(option.getRedirectId(), queue, data);
			break;
		case exit: // 退出游戏Kit
			eventKitExit(queue);
			break;
		case rater: // 评价游戏Kit
			eventKitRater(queue);
			break;
		case c_banner: // 关闭横幅
			destroyAdBanner();
			queue.act(true);
			break;
		case c_insert: // 关闭插播
			destroyAdInsert();
			queue.act(true);
			break;
		case trace: // 记录log
			eventTrace(option.getTraceKey(id), data);
			queue.act(true);
			break;
		case levelstart:
			// Level traces use data's string form, so data must be non-null; the overloads without
			// data pass "".
			eventTraceLevelStart(option.getTraceKey(id), data.toString());
			queue.act(true);
			break;
		case levelend:
			eventTraceLevelEnd(option.getTraceKey(id), data.toString());
			queue.act(true);
			break;
		case levelfail:
			eventTraceLevelFail(option.getTraceKey(id), data.toString());
			queue.act(true);
			break;
		case playerlevel:
			eventTracePlayerLevel(option.getTraceKey(id), data.toString());
			queue.act(true);
			break;
		default:
			MiliLog.e("invalid option. id:%s type:%s", id, option.type);
			queue.act(true);
			break;
		}
	}

	/**
	 * Each value is {runnable, callback, last AdResult}; only the runnable is read back. Keyed by
	 * type, so there is at most one pending reload per option type.
	 */
	private Map<OptionType, Object[]> cachedAdWorkerMap;// 缓存option定时广告任务(用于判断是否卸载或加载广告)

	private void removeAdWorker(Option option) {
		if (cachedAdWorkerMap.containsKey(option.type)) {
			// The map must exist here; addAdWorker creates it before its first removeAdWorker
			// call.
			Runnable runnable = (Runnable) cachedAdWorkerMap.get(option.type)[0];
			uiHandler.removeCallbacks(runnable);
			cachedAdWorkerMap.remove(option.type);
		}
	}

	/**
	 * The returned wrapper forwards each result, then picks a delay: open_reload for OPEN,
	 * close_reload for CLOSE, error_reload for ERROR, and 0 for others. A positive delay, e.g.
	 * close_reload 30000 after CLOSE, replaces any pending worker of this type and reruns eventAd
	 * with the unwrapped callback 30 s later.
	 */
	private Action1<AdResult> addAdWorker(final Option option,
			final Action1<AdResult> callback) {// 构造定时广告任务
		if (cachedAdWorkerMap == null)
			cachedAdWorkerMap = new HashMap<OptionType, Object[]>();
		// Drops any reload still pending for this type, so a new request replaces it rather than
		// running beside it.
		removeAdWorker(option);
		return new Action1<AdResult>() {
			@Override
			public void act(AdResult t) {
				callback.act(t);
				long delay = 0;
				switch (t) {
				case OPEN:
					delay = option.open_reload;
					break;
				case CLOSE:
					delay = option.close_reload;
					break;
				case ERROR:
					delay = option.error_reload;
					break;
				}
				if (delay > 0) {
					removeAdWorker(option);
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							eventAd(option, callback);
						}
					};
					uiHandler.postDelayed(runnable, delay);
					cachedAdWorkerMap.put(option.type, new Object[] { runnable,
							callback, t });
				}
			}
		};
	}

	private Queue<Object[]> adQueue;// 广告队列(处理非横幅广告的广告任务)
	private boolean isRunningEventAd;// 标记当前广告队列是否处于任务运行中

	private void eventAd(final Option option, Action1<AdResult> callback) {
		MiliLog.d("--->eventAd type:%s value:%s", option.type, option.getValue());
		// An option with no value reports UNDEFINED at once and never enters the queue.
		if (TextUtils.isEmpty(option.getValue())) {
			callback.act(AdResult.UNDEFINED);
			return;
		}

		Object[] task = { option, callback };
		switch (option.type) {
		case n_banner:
		case banner:
			// Banners bypass the queue, so they can show while a queued ad is running.
			runEventAd(task);// 直接执行
			break;
		default:
			if (adQueue == null)
				adQueue = new LinkedList<Object[]>();
			adQueue.offer(task);// 添加广告任务到队列
			// A null task asks runEventAd to start the head of the queue only if no queued ad is
			// running.
			runEventAd(null);// 队列空闲时运行队列任务
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void runEventAd(Object[] task) {
		final boolean isQueue = (task == null);// 判断是否为消化队列任务，否则运行当次操作
		if (isQueue) {
			// Skips while a queued ad is still in progress. The wrapped callback below, or a failed
			// permission check, restarts the queue.
			if (isRunningEventAd || adQueue.size() == 0)// 判断队列任务是否已结束
				return;
			isRunningEventAd = true;// 置队列广告任务标记
			task = adQueue.poll();// 取出队列首个对象
		}

		final Option option = (Option) task[0];
		final Action1<AdResult> callback = (Action1<AdResult>) task[1];
		MiliLog.d("---->%s eventAd type:%s value:%s",
				isQueue ? "queue" : "direct", option.type, option.getValue());
		final List<String> permissionList = Utils.GetRequestPermissions(this,
				REQUEST_PERMISSIONS);// 获取未申请权限
		// A queued task that fails here must clear the running flag and start the next task
		// itself, since no ad callback will ever do it.
		if (permissionList.size() > 0) {// 检查广告权限,未得到授权返回ERROR状态
			if (!TextUtils.isEmpty(option.getError()))
				Toast.makeText(this, option.getError(), Toast.LENGTH_SHORT)
						.show();
			callback.act(AdResult.ERROR);
			MiliLog.e("request permission:"
					+ TextUtils.join(",", permissionList));
			if (isQueue) {// 未授权时同样释放队列, 消化下一个队列任务
				isRunningEventAd = false;
				runEventAd(null);
			}
			return;
		}
		Action1<AdResult> callbackCache = callback;
		// The reload wrapper sits inside the queue wrapper below, so the queue logic sees each
		// result first.
		if (option.isReloadAble())// 绑定定时广告任务
			callbackCache = addAdWorker(option, callbackCache);

		if (isQueue) {// 设置广告队列回调
			ProgressDialog dialog = null;
			// The mask is a loading dialog that the user cannot cancel; it stays up until the ad
			// reports any result.
			if (option.isMaskAble())
				dialog = new ProgressDialog(this);
			if (option.isMaskAble()) {
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("loading");
				dialog.show();
			}

			final ProgressDialog mdialog = dialog;// 供内部类引用
			final Action1<AdResult> mcallback = callbackCache;// 供内部类引用
			callbackCache = new Action1<AdResult>() {
				@Override
				public void act(AdResult t) {
					switch (t) {
					// OPEN only removes the mask. The queue stays blocked until this ad reports
					// CLOSE, ERROR or UNDEFINED, which release the flag and start the next task
					// before the result is forwarded.
					case OPEN:
						if (mdialog != null && mdialog.isShowing())
							mdialog.dismiss();
						break;
					case CLOSE:
					case ERROR:
					case UNDEFINED:
						if (mdialog != null && mdialog.isShowing())
							mdialog.dismiss();
						isRunningEventAd = false;// 关闭队列运行标记
						runEventAd(null);// 回调时，消化下一个队列任务
						break;
					}
					mcallback.act(t);
				}
			};
		}

		switch (option.type) {
		case banner:
			eventAdBanner(option, callbackCache);
			break;
		case n_banner:
			eventAdNativeBanner(option, callbackCache);
			break;
		case insert:
			eventAdInsert(option, callbackCache);
			break;
		case n_insert:
			eventAdNativeInsert(option, callbackCache);
			break;
		case video:
			eventAdVideo(option, callbackCache);
			break;
		}
	}

	/**
	 * The default hooks report UNDEFINED at once; subclasses override them to show an ad and
	 * report OPEN, CLOSE or ERROR.
	 */
	protected void eventAdBanner(Option option, Action1<AdResult> callback) {// 显示横幅
		callback.act(AdResult.UNDEFINED);
	}

	protected void eventAdNativeBanner(Option option, Action1<AdResult> callback) {// 显示原生横幅
		eventAdBanner(option, callback);
	}

	protected void eventAdInsert(Option option, Action1<AdResult> callback) {// 显示插播广告
		callback.act(AdResult.UNDEFINED);
	}

	protected void eventAdNativeInsert(Option option,
			Action1<AdResult> callback) {// 显示原生插播广告
		eventAdInsert(option, callback);
	}

	protected void eventAdVideo(Option option, Action1<AdResult> callback) {// 显示视频广告
		// Video and native insert fall back to the insert hook, and native banner falls back to
		// the banner hook.
		eventAdInsert(option, callback);
	}

	@SuppressWarnings("unchecked")
	private <T> void eventTrace(String id, T data) {// 记录log
		if (data instanceof String) {
			eventTraceCustom(id, String.valueOf(data));
		} else if (data instanceof Map) {
			eventTraceCustom(id, (Map<String, String>) data);
		} else {
			MiliLog.e("invalid trace type:%s", data.getClass());
		}
	}

	protected void eventTraceCustom(String id, String data) {
		MiliLog.i("eventTraceCustom key:%s value:%s", id, data);
	}

	protected void eventTraceCustom(String id, Map<String, String> data) {
		// The map is serialized with fastjson for the log line.
		MiliLog.i("eventTraceCustom key:%s value:%s", id,
				JSON.toJSONString(data));
	}

	/**
	 * Each level hook falls back to a plain custom trace unless a subclass overrides it.
	 */
	protected void eventTraceLevelStart(String id, String data) {
		eventTrace(id, data);
	}

	protected void eventTraceLevelEnd(String id, String data) {
		eventTrace(id, data);
	}

	protected void eventTraceLevelFail(String id, String data) {
		eventTrace(id, data);
	}

	protected void eventTracePlayerLevel(String id, String data) {
		eventTrace(id, data);
	}

	/**
	 * The default kit hooks continue the chain with true straight away.
	 */
	protected void eventKitExit(Action1<Boolean> callback) {// 退出游戏
		callback.act(true);
	}

	protected void eventKitRater(Action1<Boolean> callback) {// 评价游戏
		callback.act(true);
	}

	public boolean isAdVisible(String eventId) {// 判断eventId的所有广告配置是否可见
		// An id with no options counts as visible; a single option whose visible field is false
		// hides it.
		boolean ret = true;
		for (Option option : getOptions(eventId)) {
			if (!option.visible) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	protected void destroyAdInsert() {
	}

	protected void destroyAdVideo() {
	}
}
