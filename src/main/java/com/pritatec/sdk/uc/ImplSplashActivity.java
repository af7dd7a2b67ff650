/*
 * Splash screen for UC builds. When the base splash activity asks for an ad, it initialises the
 * NGA ad SDK with the "uc.ad" app id, and only after a successful init loads a welcome ad over the
 * window's decor view. Ad progress goes to the AdResult callback. A 3-second check reports ERROR
 * if the ad has neither shown nor failed by then.
 */
package com.pritatec.sdk.uc;

import android.app.Activity;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.BaseSplashActivity;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.utils.Action1;

import java.util.HashMap;
import java.util.Map;

public class ImplSplashActivity extends BaseSplashActivity {

    @Override
    protected Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }

    @Override
    protected void showAdSplash(final String id, final Action1<AdResult> callback) {
        UcAdConfig config = Config.GetInstance(this).getCustom("uc.ad", UcAdConfig.class);
        NGASDK sdk = NGASDKFactory.getNGASDK();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", config.app_id);
        // Debug mode follows BuildConfig.DEBUG, which is false in this build's config.
        params.put("debugMode", BuildConfig.DEBUG);
        sdk.init(ImplSplashActivity.this, params, new NGASDK.InitCallback() {
            @Override
            public void success() {
                MiliLog.i("ucad init success!");
                doShowAdSplash(id, callback);
            }

            @Override
            public void fail(Throwable throwable) {
                MiliLog.e("ucad init error:", throwable);
                callback.act(AdResult.ERROR);
            }
        });
    }

    /**
     * Set in onShowAd and onErrorAd. The delayed check reads it to decide whether to report a
     * timeout.
     */
    private boolean isSplashLoaded = false;

    /**
     * Loads the welcome ad and schedules a timeout check 3000 ms later on the UI thread via the
     * decor view.
     */
    private void doShowAdSplash(String id, final Action1<AdResult> callback) {
        ViewGroup vg = (ViewGroup) ImplSplashActivity.this.getWindow().getDecorView();
        UcAdConfig config = Config.GetInstance(this).getCustom("uc.ad", UcAdConfig.class);
        NGAWelcomeProperties welcomeProperties = new NGAWelcomeProperties(ImplSplashActivity.this, config.app_id, id, vg);
        welcomeProperties.setListener(new NGAWelcomeListener() {
            @Override
            public void onRequestAd() {
                MiliLog.d("splash-onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                MiliLog.d("splash-onReadyAd");
                t.showAd();
            }

            @Override
            public void onShowAd() {
                MiliLog.d("splash-onShowAd");
                // Set before the callbacks run so the pending timeout check sees the ad as
                // handled.
                isSplashLoaded = true;
                callback.act(AdResult.OPEN);
                callback.act(AdResult.COMPLETE);
            }

            @Override
            public void onClickAd() {
                MiliLog.i("splash-onClickAd");
                callback.act(AdResult.CLICK);
            }

            @Override
            public void onErrorAd(int i, String s) {
                MiliLog.e("splash-onErrorAd:" + s);
                isSplashLoaded = true;
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onCloseAd() {
                MiliLog.d("splash-onCloseAd");
                callback.act(AdResult.CLOSE);
            }

            @Override
            public void onTimeTickAd(long l) {
                MiliLog.d("onTimeTickAd");
            }
        });
        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(welcomeProperties);

        // report an error if the splash ad has not shown within 3 seconds
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only onShowAd and onErrorAd set the flag; clicks and closes alone do not stop
                // the timeout from reporting ERROR.
                if (!isSplashLoaded) {
                    MiliLog.e("splash-timeout");
                    callback.act(AdResult.ERROR);
                }
            }
        }, 3 * 1000);
    }
}
