/*
 * Stand-in for the A/B test SDK that ABTestUtil reads by reflection; on the test classpath only.
 * It holds just the call ABTestUtil makes.
 */
package com.yy.abtest;

import com.yy.abtest.core.YYABTestClient;

public class YYABTestSDK {

    private static final YYABTestClient LAYER_INSTANCE = new YYABTestClient();

    public static YYABTestClient getLayerInstance() {
        return LAYER_INSTANCE;
    }
}
