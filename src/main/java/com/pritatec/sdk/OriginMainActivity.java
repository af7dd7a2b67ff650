package com.pritatec.sdk;

import android.app.Activity;

/**
 * The game's own activity layer, under the ad layer.
 */
public class OriginMainActivity extends Activity {
}
