package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK: an interstitial's listener.
 */
public interface NGAInsertListener extends NGAdListener {
}
