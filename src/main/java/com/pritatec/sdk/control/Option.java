/*
 * Data holder that fastjson fills from one option of the settings; a field keeps its initializer
 * when its key is absent. getValue, getAdId and getRedirectId all return the same field, and
 * isCounterEnabled decides from a trigger count whether the option runs.
 */
package com.pritatec.sdk.control;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One step of an event. value is the ad id, the redirect id or the trace key, as the type needs.
 * The option runs on the event's trigger counts from first_count to last_count, every step
 * counts; by default on every count.
 */
public class Option {

    @JSONField
    public OptionType type;
    @JSONField
    public String value;
    @JSONField
    public String error;
    @JSONField
    public long delay;
    @JSONField
    public long open_reload;
    @JSONField
    public long close_reload;
    @JSONField
    public long error_reload;
    /**
     * True when the key is absent, so an option is visible unless the settings say otherwise.
     */
    @JSONField
    public boolean visible = true;
    @JSONField
    public boolean mask;
    @JSONField
    public int first_count = 0;
    @JSONField
    public int step = 1;
    @JSONField
    public int last_count = Integer.MAX_VALUE;

    public String getValue() {
        return value;
    }

    public String getAdId() {
        return value;
    }

    public String getRedirectId() {
        return value;
    }

    public String getError() {
        return error;
    }

    /**
     * The value, or the event's id when there is none.
     */
    public String getTraceKey(String id) {
        // An empty string counts as none, the same as null.
        return value == null || value.isEmpty() ? id : value;
    }

    /**
     * Any one positive reload setting is enough; zero or negative values count as off.
     */
    public boolean isReloadAble() {
        return open_reload > 0 || close_reload > 0 || error_reload > 0;
    }

    public boolean isMaskAble() {
        return mask;
    }

    public boolean isCounterEnabled(int count) {
        // Example with first_count 1, step 2, last_count 5: counts 1, 3 and 5 pass, 0 is below the
        // range, 2 leaves remainder 1 and 7 is past the end. A step of 0 makes the % throw
        // ArithmeticException.
        return count >= first_count && count <= last_count && (count - first_count) % step == 0;
    }
}
