package cn.uc.gamesdk.open;

/**
 * Stand-in for the UC game SDK: the screen orientation a game asks for.
 */
public enum UCOrientation {
    PORTRAIT
}
