/*
 * Loads the control configuration, which is a list of events with their options plus named custom
 * values, and parses it from JSON with fastjson. GetInstance lazily reads it from an asset file
 * named after the channel string. updateNetConfig later downloads a replacement on a background
 * thread and swaps the shared instance. After each parse, events are indexed by id into optionMap,
 * which getOptions reads. getCustom converts a custom entry into the class the caller asks for.
 */
package com.pritatec.sdk.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.R;
import com.pritatec.sdk.Utils;
import com.pritatec.sdk.utils.Action1;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Config {

    /**
     * Parsed from the JSON array; the load methods copy each event's id and options into optionMap
     * right after parsing.
     */
    @JSONField
    public Event[] events;
    /**
     * Nested JSON objects stay as fastjson JSONObject values here until getCustom converts them to
     * the caller's class.
     */
    @JSONField
    public Map<String, Object> customs;

    /**
     * Filled by the load methods after parsing; with duplicate event ids the later event's options
     * overwrite the earlier. It stays null on the fallback Config built in LoadLocalConfig.
     */
    private Map<String, Option[]> optionMap;
    /**
     * Returned for unknown ids so callers can iterate the result without a null check.
     */
    private Option[] emptyOptions = new Option[0];

    /**
     * Volatile so that a Config assigned by the updateNetConfig worker thread becomes visible to
     * threads calling GetInstance.
     */
    private static volatile Config mInstance = null;

    /**
     * Only the first call reads the asset; later calls return the cached instance, which may be
     * one installed by updateNetConfig.
     */
    public static Config GetInstance(Context context) {
        if (mInstance == null) {
            mInstance = LoadLocalConfig(context);
        }
        return mInstance;
    }

    private static Config LoadLocalConfig(Context context) {
        try {
            // The channel resource string fills the {0} placeholder, so a channel of uc selects
            // control_config_uc.json.
            String fileName = Utils.Format("control_config_{0}.json", Utils.GetResString(context, R.string.mili_log_channel_origin));
            InputStream input = context.getAssets().open(fileName);
            byte[] raw = new byte[input.available()];
            input.read(raw);
            input.close();
            String json = new String(raw, "utf8");
            Config config = JSON.parseObject(json, Config.class);
            config.optionMap = new HashMap<>();
            // A JSON without events makes this loop throw; the catch then returns an empty Config.
            for (Event event : config.events) {
                config.optionMap.put(event.id, event.options);
            }
            MiliLog.d("mili-control-config-default[%s]:" + json, fileName);
            return config;
        } catch (Exception e) {
            MiliLog.e("config init local fail.", e);
            return new Config();
        }
    }

    /**
     * The callback runs on the worker thread. It gets true after the new instance is installed, or
     * false on any failure, in which case the previous instance stays in place.
     */
    public static void updateNetConfig(final Context context, final Action1<Boolean> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String url = "";
                try {
                    String packageName = context.getPackageName();
                    String appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    String project = Utils.GetResString(context, applicationInfo.labelRes);
                    String channel = Utils.GetResString(context, R.string.mili_log_channel_origin);
                    // Drops the last version segment, so 1.2.0 becomes 1.2. A versionName with no
                    // dot makes lastIndexOf return -1, so substring throws and the callback gets
                    // false.
                    appVersion = appVersion.substring(0, appVersion.lastIndexOf('.'));
                    // The URL template resource is filled with the app label, the trimmed version
                    // and the channel, in that order.
                    url = Utils.Format(Utils.GetResString(context, R.string.mili_string_control_url), project, appVersion, channel);

                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream stream = connection.getInputStream();
                    ByteArrayOutputStream cache = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    // Copies the response in 4096-byte chunks until read returns -1, which marks
                    // the end of the stream.
                    while ((length = stream.read(buffer)) > 0) {
                        cache.write(buffer, 0, length);
                    }
                    stream.close();
                    connection.disconnect();
                    String json = cache.toString("utf8");
                    MiliLog.i("mili-control-config:" + json);
                    Config config = JSON.parseObject(json, Config.class);

                    // The map is built before mInstance is assigned, so no reader sees the new
                    // instance without its options.
                    config.optionMap = new HashMap<String, Option[]>();
                    for (Event event : config.events) {
                        config.optionMap.put(event.id, event.options);
                    }
                    mInstance = config;
                    if (callback != null) {
                        callback.act(true);
                    }
                } catch (Exception e) {
                    MiliLog.e("config init url fail:" + url, e);
                    if (callback != null) {
                        callback.act(false);
                    }
                }
            }
        };
        new Thread(task).start();
    }

    /**
     * A missing key, or a null customs map, gives null. A JSONObject value is converted to clazz,
     * and any other value is cast. If conversion throws, a new instance from the no-arg
     * constructor is returned, or null if that also fails.
     */
    public <T> T getCustom(String key, Class<T> clazz) {
        try {
            Object config = customs != null && customs.containsKey(key) ? customs.get(key) : null;
            if (JSONObject.class.isInstance(config)) {
                return ((JSONObject) config).toJavaObject(clazz);
            }
            return (T) config;
        } catch (Exception e) {
            try {
                return clazz.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    public Option[] getOptions(String eventId) {
        if (optionMap != null && optionMap.containsKey(eventId)) {
            return optionMap.get(eventId);
        } else {
            return emptyOptions;
        }
    }
}
