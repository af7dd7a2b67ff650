package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK: a video request, a purple screen over the activity's window that
 * counts as played to its end once shown; a tap closes it.
 */
public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId, (ViewGroup) activity.getWindow().getDecorView(), "AD video",
                Color.rgb(106, 27, 154), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    void onShown(NGAdController controller) {
        super.onShown(controller);
        getListener().onCompletedAd();
    }
}
