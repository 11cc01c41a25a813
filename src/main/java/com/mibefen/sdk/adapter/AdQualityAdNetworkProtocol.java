/*
 * What the ad-quality service hands to a custom network adapter, which keeps it in the
 * CustomAdNetworkRegistry under the adapter's AdSdk.
 */
package com.mibefen.sdk.adapter;

public interface AdQualityAdNetworkProtocol {
}
