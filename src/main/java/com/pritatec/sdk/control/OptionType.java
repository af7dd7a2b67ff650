/*
 * Option kinds spelled as in the settings JSON, which fastjson matches by name.
 */
package com.pritatec.sdk.control;

/**
 * What an option does when its event fires.
 */
public enum OptionType {
    banner, n_banner, insert, n_insert, video, redirect, exit, rater, c_banner, c_insert,
    trace, levelstart, levelend, levelfail, playerlevel
}
