/*
 * The ad networks the ad-quality service can monitor. NONE stands for no network, and an adapter
 * that reports it is not registered.
 */
package com.mibefen.sdk.engine;

public enum AdSdk {
    NONE,
    YANDEX,
    MOLOCO
}
