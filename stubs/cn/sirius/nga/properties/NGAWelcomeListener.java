package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK: a welcome (splash) ad's listener, told the time left each second.
 */
public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long millisLeft);
}
