/*
 * Default static device values, taken from android.os.Build or computed by Machine, each returned
 * as a string.
 */
package satellite.yy.com.service;

import android.os.Build;

import satellite.yy.com.utils.Machine;

/**
 *          默认设备静态信息
 *         desc: 默认设备静态信息
 */
public class EquipmentStaticInnerDelegate implements EquipmentStaticInfoDelegate {

  @Override public String getBrand() {
    return Build.BRAND;
  }

  /**
   * Prefixes the brand, so brand B and model M give "B M".
   */
  @Override public String getModel() {
    return Build.BRAND + " " + Build.MODEL;
  }

  @Override public String getSysVer() {
    return Build.VERSION.RELEASE;
  }

  @Override public String getCPUCount() {
    return String.valueOf(Machine.getCPUNumCores());
  }

  @Override public String getTotalInternalMemorySize() {
    return Machine.getTotalInternalMemorySize();
  }

  @Override public String getAvailableInternalMemorySize() {
    return Machine.getAvailableInternalMemorySize();
  }
}
