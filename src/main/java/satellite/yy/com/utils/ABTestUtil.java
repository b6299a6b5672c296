/*
 * Asks an A/B test SDK, reached only through reflection, whether sampled data should be reported,
 * and caches the numeric switch in a static field. requestSampleSwitch does the lookup and returns
 * the answer, while isNeedReport rereads the cached value without a new lookup, so it reflects
 * remote config only after a successful request.
 */
package satellite.yy.com.utils;

import java.lang.reflect.Method;

import org.json.JSONObject;

import satellite.yy.com.lifecycle.ISatelliteContext;
import satellite.yy.log.SLog;

public class ABTestUtil {

    //采样开关参数
    public final static String KEY_SAMPLE_SWITCH_PARAM = "action";
    //采样开关配置键的后缀，前面拼接appId
    public final static String KEY_SAMPLE_SWITCH_ID = "_satellite_report_key";

    /**
     * Last "action" value read from the layer config; 0 means report, so before any lookup
     * isNeedReport answers true.
     */
    private static int switchResult = 0;

    /**
     * true:上报采样数据，false:不上报采样数据
     */
    public static boolean requestSampleSwitch(ISatelliteContext context) {

        boolean rsp = true;

        try {

            // Any failure (absent class, missing method, null or non-JSONObject result) lands in
            // the catch below and leaves rsp at true.
            Class<?> sdkClass = Class.forName("com.yy.abtest.YYABTestSDK");
            Method instanceMethod = sdkClass.getDeclaredMethod("getLayerInstance");
            instanceMethod.setAccessible(true);
            Object inst = instanceMethod.invoke(sdkClass);

            Class<?> clientClass = Class.forName("com.yy.abtest.core.YYABTestClient");
            Method configMethod = clientClass.getDeclaredMethod("getLayerConfig", String.class);
            String layerId = context.getAppId() + KEY_SAMPLE_SWITCH_ID;

            Object result = configMethod.invoke(inst, layerId);
            JSONObject obj = (JSONObject) result;
            SLog.d("ABTestUtil", "getSampleSwitch result : " + result);
            // A config without "action" returns true early and does not update switchResult, so
            // isNeedReport keeps its previous answer.
            if (!obj.has(KEY_SAMPLE_SWITCH_PARAM))
                return true;

            switchResult = obj.getInt(KEY_SAMPLE_SWITCH_PARAM);
            // Example: action 1 stores 1 and returns false; action 0 stores 0 and returns true.
            rsp = switchResult == 0;

        } catch (Exception e) {
            SLog.d("ABTestUtil", "getSampleSwitch exception : " + e);
        }

        return rsp;
    }

    public static boolean isNeedReport() {
        return switchResult == 0;
    }

}
