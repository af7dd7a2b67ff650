package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK: a banner request, a blue strip; a tap on it is a click.
 */
public class NGABannerProperties extends NGAProperties<NGABannerListener> {

    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container, "AD banner", Color.rgb(21, 101, 192),
                ViewGroup.LayoutParams.MATCH_PARENT, 150);
    }

    @Override
    void onTap(NGAdController controller) {
        if (getListener() != null)
            getListener().onClickAd();
    }
}
