package com.pritatec.sdk;

/**
 * 闪屏Activity基类, 继承至该类.
 */
public class BaseSplashActivity extends ImplBaseSplashActivity {
}
