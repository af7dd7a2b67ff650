/*
 * Holds the NGA ad app id from the "uc.ad" custom entry.
 */
package com.pritatec.sdk.uc;

import com.alibaba.fastjson.annotation.JSONField;

public class UcAdConfig {

    @JSONField
    public String app_id;

}
