/*
 * Holds the numeric UC game id from the "uc" custom entry.
 */
package com.pritatec.sdk.uc;

import com.alibaba.fastjson.annotation.JSONField;

public class UcConfig {

    @JSONField
    public int app_id;

}
