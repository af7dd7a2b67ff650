package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK: a video's listener, told when the video has played to its end.
 */
public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
