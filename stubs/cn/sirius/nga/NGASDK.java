package cn.sirius.nga;

import android.app.Activity;

import java.util.Map;

import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.properties.NGAdListener;

/**
 * Stand-in for the NGA ad SDK, an ad service not rebuilt here: init checks that an app id is
 * given, and loadAd hands a controller that shows a plain view in place of an ad.
 */
public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        if (isEmpty(params.get("appId")))
            callback.fail(new IllegalArgumentException("appId is empty"));
        else
            callback.success();
    }

    public void loadAd(NGAProperties<?> properties) {
        NGAdListener listener = properties.getListener();
        listener.onRequestAd();
        if (isEmpty(properties.appId) || isEmpty(properties.posId))
            listener.onErrorAd(1, "appId or posId is empty");
        else
            listener.onReadyAd(new NGAdController(properties));
    }

    private static boolean isEmpty(Object id) {
        return id == null || id.toString().isEmpty();
    }
}
