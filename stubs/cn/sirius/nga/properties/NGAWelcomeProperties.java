package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK: a welcome ad request, a green screen that ticks each second and
 * closes itself after SHOW_MILLIS; a tap closes it sooner.
 */
public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {
    public static final long SHOW_MILLIS = 5000;

    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container, "AD welcome", Color.rgb(46, 125, 50),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    void onShown(final NGAdController controller) {
        super.onShown(controller);
        tick(controller, SHOW_MILLIS);
    }

    private void tick(final NGAdController controller, final long millisLeft) {
        if (controller.view == null)
            return;
        if (millisLeft <= 0) {
            controller.closeAd();
            return;
        }
        getListener().onTimeTickAd(millisLeft);
        controller.view.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(controller, millisLeft - 1000);
            }
        }, 1000);
    }
}
