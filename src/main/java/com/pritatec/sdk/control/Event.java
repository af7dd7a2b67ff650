/*
 * An event as fastjson reads it from the settings: an id and its options.
 */
package com.pritatec.sdk.control;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One event of the settings: its id and the options run in turn when it fires.
 */
public class Event {

    @JSONField
    public String id;
    @JSONField
    public Option[] options;

}
