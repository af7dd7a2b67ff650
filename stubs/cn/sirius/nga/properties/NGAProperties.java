package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK: one ad request, the container its view goes into, and how the
 * plain view that stands for the ad looks (a word on a solid colour of its own) and behaves. A
 * tap closes the ad unless a kind says otherwise.
 */
public class NGAProperties<L extends NGAdListener> {
    final Activity activity;
    public final String appId;
    public final String posId;
    final ViewGroup container;
    final String word;
    final int color;
    final int width;
    final int height;
    private L listener;

    NGAProperties(Activity activity, String appId, String posId, ViewGroup container,
            String word, int color, int width, int height) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.container = container;
        this.word = word;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }

    void onShown(NGAdController controller) {
        listener.onShowAd();
    }

    void onTap(NGAdController controller) {
        controller.closeAd();
    }
}
