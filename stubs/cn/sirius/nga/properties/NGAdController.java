package cn.sirius.nga.properties;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the NGA ad SDK's handle on a ready ad: showAd puts the plain view into the
 * request's container, closeAd takes it away and reports the close once.
 */
public class NGAdController {
    final NGAProperties<?> properties;
    TextView view;

    public NGAdController(NGAProperties<?> properties) {
        this.properties = properties;
    }

    public void showAd() {
        view = new TextView(properties.activity);
        view.setText(properties.word + " " + properties.posId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(properties.color);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                properties.onTap(NGAdController.this);
            }
        });
        properties.container.addView(view, new FrameLayout.LayoutParams(properties.width,
                properties.height, Gravity.CENTER));
        properties.onShown(this);
    }

    public void closeAd() {
        if (view == null)
            return;
        properties.container.removeView(view);
        view = null;
        // A listener set to null no longer hears of the ad.
        if (properties.getListener() != null)
            properties.getListener().onCloseAd();
    }
}
