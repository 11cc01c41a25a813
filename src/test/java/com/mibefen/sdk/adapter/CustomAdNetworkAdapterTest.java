/*
 * Tests the adapter's default initAdQualityService against the shared CustomAdNetworkRegistry. A
 * second registration for the same AdSdk replaces the first, and an adapter for NONE is refused
 * and leaves no entry. The registry is a static singleton, so entries persist across tests in one
 * JVM.
 */
package com.mibefen.sdk.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mibefen.sdk.AdQualityExample.PublisherAdapter;
import com.mibefen.sdk.engine.AdSdk;

import org.junit.Test;

import sdk.internal.core.CustomAdNetworkRegistry;

public class CustomAdNetworkAdapterTest {
    @Test
    public void initRegistersTheProtocolUnderTheAdaptersSdk() {
        AdQualityAdNetworkProtocol earlier = new AdQualityAdNetworkProtocol() { };
        AdQualityAdNetworkProtocol later = new AdQualityAdNetworkProtocol() { };

        assertTrue(new PublisherAdapter(AdSdk.MOLOCO).initAdQualityService(earlier));
        assertTrue(new PublisherAdapter(AdSdk.MOLOCO).initAdQualityService(later));

        // The registry's EnumMap put replaces the earlier entry for MOLOCO, so only the later
        // protocol remains.
        assertSame(later, CustomAdNetworkRegistry.instance.get(AdSdk.MOLOCO));
    }

    @Test
    public void anAdapterForNoSdkIsNotRegistered() {
        assertFalse(new PublisherAdapter(AdSdk.NONE).initAdQualityService(new AdQualityAdNetworkProtocol() { }));
        assertNull(CustomAdNetworkRegistry.instance.get(AdSdk.NONE));
    }
}
