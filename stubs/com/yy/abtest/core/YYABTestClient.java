/*
 * Stand-in for the A/B test SDK's client; on the test classpath only. It answers no config for a
 * layer until a test sets one with setLayerConfig.
 */
package com.yy.abtest.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class YYABTestClient {

    private final Map<String, JSONObject> layerConfigs = new HashMap<>();

    public JSONObject getLayerConfig(String layerId) {
        return layerConfigs.get(layerId);
    }

    /** A test's own call; null removes the layer's config. */
    public void setLayerConfig(String layerId, JSONObject config) {
        layerConfigs.put(layerId, config);
    }
}
