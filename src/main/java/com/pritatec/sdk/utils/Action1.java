/*
 * One-argument callback; the tests use it for fetch results and event ends.
 */
package com.pritatec.sdk.utils;

/**
 * 单参数回调
 */
public interface Action1<T> {
	void act(T t);
}
