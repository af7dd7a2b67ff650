package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK: what every ad reports, in this order: request, ready, show, then
 * click, close or error.
 */
public interface NGAdListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T t);

    void onShowAd();

    void onClickAd();

    void onErrorAd(int code, String message);

    void onCloseAd();
}
