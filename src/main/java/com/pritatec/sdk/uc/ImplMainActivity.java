/*
 * Main activity for UC builds, which wires two external SDKs into the base activity's hooks. In
 * onCreate it registers a UC game SDK event receiver, then initialises that SDK with the game id
 * from the "uc" custom config. The back key and eventKitExit both ask the UC SDK to exit, and the
 * exit-success event ends the process. The banner, insert and video ad hooks load NGA ads using
 * the app id from the "uc.ad" custom config and the ad id from the Option. They report progress
 * through the AdResult callback and keep each type's current NGAdController in a field, so the
 * next request can close it.
 */
package com.pritatec.sdk.uc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.LogOfMainActivity;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.utils.Action1;

public class ImplMainActivity extends LogOfMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super runs first so the base activity is set up before the UC SDK hooks into it.
        super.onCreate(savedInstanceState);

        // event ids: 1 init success, 2 init failed, 15 exit success, 16 exit canceled
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 1)
            private void onInitSucc() {
                MiliLog.i("uc init success!");
            }

            @Subscribe(event = 2)
            private void onInitFailed(String message) {
                MiliLog.e("uc init error:" + message);
            }

            // Exit success kills the whole process rather than only finishing this activity.
            @Subscribe(event = 15)
            private void onExit(String message) {
                MiliLog.d("uc exit success!");
                System.exit(0);
            }

            @Subscribe(event = 16)
            private void onExitCanceled(String message) {
                MiliLog.d("uc exit cancel!");
            }
        });

        // The receiver is registered before initSdk so the init success and failure events (ids 1
        // and 2) can reach it.
        UcConfig config = Config.GetInstance(this).getCustom("uc", UcConfig.class);
        GameParamInfo gpi = new GameParamInfo();
        gpi.setGameId(config.app_id);
        gpi.setOrientation(UCOrientation.PORTRAIT);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);

        try {
            UCGameSdk.defaultSdk().initSdk(this, sdkParams);
        } catch (Exception e) {
            MiliLog.e("uc init", e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                try {
                    UCGameSdk.defaultSdk().exit(this, null);
                } catch (Exception e) {
                    MiliLog.e("uc exit", e);
                }
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The banner currently on screen, kept so a newer banner or destroyAdBanner can close it.
     */
    private NGAdController bannerController = null;
    /**
     * Container created on the first banner request and reused for later requests; destroyAdBanner
     * drops it so a new one is created next time.
     */
    private ViewGroup bannerView = null;
    /**
     * The pending banner request; its listener is detached before a new request replaces it, so a
     * stale request can no longer drive the callback.
     */
    private NGABannerProperties bannerProperties = null;

    @Override
    protected void destroyAdBanner() {
        super.destroyAdBanner();
        removeAdBannerWorkers();
        removeAdBannerViews();
        bannerView = null;
    }

    private void removeAdBannerWorkers() {
        if (null != bannerProperties) {
            bannerProperties.setListener(null);
            bannerProperties = null;
        }
    }

    private void removeAdBannerViews() {
        if (null != bannerController) {
            bannerController.closeAd();
            bannerController = null;
        }
    }

    @Override
    protected void eventAdBanner(Option option, final Action1<AdResult> callback) {
        if (bannerView == null) {
            bannerView = new RelativeLayout(this);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getAdBannerView().addView(bannerView, rlp);
        }
        removeAdBannerWorkers();

        UcAdConfig config = Config.GetInstance(this).getCustom("uc.ad", UcAdConfig.class);
        bannerProperties = new NGABannerProperties(this, config.app_id, option.getAdId(), bannerView);
        bannerProperties.setListener(new NGABannerListener() {
            @Override
            public void onRequestAd() {
                MiliLog.d("banner-onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                MiliLog.d("banner-onReadyAd");
                // Closing the old banner only once the new one is ready avoids an empty banner
                // slot during loading.
                removeAdBannerViews();
                bannerController = t;
                bannerController.showAd();
            }

            @Override
            public void onShowAd() {
                MiliLog.d("banner-onShowAd");
                // A banner has no separate completion event, so OPEN and COMPLETE are reported
                // back to back when it shows.
                callback.act(AdResult.OPEN);
                callback.act(AdResult.COMPLETE);
            }

            @Override
            public void onClickAd() {
                MiliLog.i("banner-onClickAd");
                callback.act(AdResult.CLICK);
            }

            @Override
            public void onErrorAd(int i, String s) {
                MiliLog.e("banner-onErrorAd:" + s + "-->" + i);
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onCloseAd() {
                MiliLog.d("banner-onCloseAd");
                callback.act(AdResult.CLOSE);
            }
        });

        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(bannerProperties);
    }

    private NGAdController insertController = null;

    @Override
    protected void eventAdInsert(Option option, final Action1<AdResult> callback) {
        if (insertController != null) {
            insertController.closeAd();
            insertController = null;
        }

        ViewGroup vg = (ViewGroup) getWindow().getDecorView();
        UcAdConfig config = Config.GetInstance(this).getCustom("uc.ad", UcAdConfig.class);
        NGAInsertProperties insertProperties = new NGAInsertProperties(this, config.app_id, option.getAdId(), vg);
        insertProperties.setListener(new NGAInsertListener() {
            // 广告请求
            @Override
            public void onRequestAd() {
                MiliLog.d("insert-onRequestAd");
            }

            // 广告准备
            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                MiliLog.d("insert-onReadyAd");
                // Stored so the next eventAdInsert call can close this ad.
                insertController = t;
                insertController.showAd();
            }

            // 广告显示
            @Override
            public void onShowAd() {
                MiliLog.d("insert-onShowAd");
                callback.act(AdResult.OPEN);
                callback.act(AdResult.COMPLETE);
            }

            // 广告点击
            @Override
            public void onClickAd() {
                MiliLog.i("insert-onClickAd");
                callback.act(AdResult.CLICK);
            }

            // 广告失败
            @Override
            public void onErrorAd(int i, String s) {
                MiliLog.e("insert-onErrorAd:" + s);
                callback.act(AdResult.ERROR);
            }

            // 广告关闭
            @Override
            public void onCloseAd() {
                MiliLog.d("insert-onCloseAd");
                callback.act(AdResult.CLOSE);
            }
        });

        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(insertProperties);
    }

    private NGAdController videoController = null;

    @Override
    protected void eventAdVideo(Option option, final Action1<AdResult> callback) {
        if (videoController != null) {
            videoController.closeAd();
            videoController = null;
        }

        UcAdConfig config = Config.GetInstance(this).getCustom("uc.ad", UcAdConfig.class);
        NGAVideoProperties videoProperties = new NGAVideoProperties(this, config.app_id, option.getAdId());
        videoProperties.setListener(new NGAVideoListener() {
            // 广告请求
            @Override
            public void onRequestAd() {
                MiliLog.d("video-onRequestAd");
            }

            // 广告准备
            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                MiliLog.d("video-onReadyAd");
                // Stored so the next eventAdVideo call can close this ad.
                videoController = t;
                videoController.showAd();
            }

            // 广告显示
            @Override
            public void onShowAd() {
                MiliLog.d("video-onShowAd");
                callback.act(AdResult.OPEN);
            }

            // 广告完成
            @Override
            public void onCompletedAd() {
                MiliLog.d("video-onCompletedAd");
                callback.act(AdResult.COMPLETE);
            }

            // 广告点击
            @Override
            public void onClickAd() {
                MiliLog.i("video-onClickAd");
                callback.act(AdResult.CLICK);
            }

            // 广告失败
            @Override
            public void onErrorAd(int i, String s) {
                MiliLog.e("video-onErrorAd:" + s);
                callback.act(AdResult.ERROR);
            }

            // 广告关闭
            @Override
            public void onCloseAd() {
                MiliLog.d("video-onCloseAd");
                callback.act(AdResult.CLOSE);
            }
        });
        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(videoProperties);
    }

    @Override
    protected void eventKitExit(final Action1<Boolean> callback) {
        try {
            UCGameSdk.defaultSdk().exit(ImplMainActivity.this, null);
        } catch (Exception e) {
            MiliLog.e("uc exit", e);
        }
    }
}
