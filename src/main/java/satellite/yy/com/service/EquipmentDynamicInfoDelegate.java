/*
 * Declares device values that change at runtime, each returned as a string.
 */
package satellite.yy.com.service;

/**
 *          设备信息动态变化信息
 *         desc: 设备信息代理
 */
public interface EquipmentDynamicInfoDelegate extends EquipmentInfoDelegate {

    String getBatteryLevel();

    String getCPUFrequency();

    String getNetState();

    String getMemoryUsedPercent();

    String getIpaddress();
}
