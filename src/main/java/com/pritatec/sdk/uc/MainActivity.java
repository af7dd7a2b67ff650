package com.pritatec.sdk.uc;

/**
 * The main activity that the splash starts.
 */
public class MainActivity extends ImplMainActivity {
}
