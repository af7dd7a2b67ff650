/*
 * The states an ad callback can report, from opening to error.
 */
package com.pritatec.sdk;

/**
 * 广告状态回调结果
 */
public enum AdResult {
	OPEN, CLOSE, CLICK, COMPLETE, ERROR, UNDEFINED
}
