package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK: a banner's listener.
 */
public interface NGABannerListener extends NGAdListener {
}
