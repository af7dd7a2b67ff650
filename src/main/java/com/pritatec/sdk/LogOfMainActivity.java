package com.pritatec.sdk;

/**
 * 主Activity的log层, 继承至该类.
 */
public class LogOfMainActivity extends BaseMainActivity {
}
