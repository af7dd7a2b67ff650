package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK: an interstitial request, an orange box in the middle of the
 * container; a tap closes it.
 */
public class NGAInsertProperties extends NGAProperties<NGAInsertListener> {

    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container, "AD insert", Color.rgb(230, 81, 0), 600, 400);
    }
}
