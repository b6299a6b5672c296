/*
 * Default runtime values. The constructor registers one receiver for connectivity and battery
 * broadcasts, which stores the IP, network type and battery fraction in fields that the getters
 * return, while CPU and memory are read from Machine on each call. Until a matching broadcast
 * arrives, network state and IP are null and battery reads 0.
 */
package satellite.yy.com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import satellite.yy.com.utils.Machine;
import satellite.yy.log.SLog;

/**
 *          动态设备信息默认实现
 *         desc: 默认实现
 */
public class EquipmentDynamicInnerDelegate implements EquipmentDynamicInfoDelegate {
  private static final String TAG = "EquipmentDynamicInnerDelegate";

  private Context context;
  private float batteryPct;
  private String ipAddress;
  private String netState;

  public EquipmentDynamicInnerDelegate(Context context) {
    this.context = context;
    BroadcastReceiver netWorkStateReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
          ipAddress = Machine.getIPAddress(context);
          netState = Machine.getNetworkType(context);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
          int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
          int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
          // Stores a fraction, not a percent: level 45 on scale 100 gives 0.45.
          batteryPct = level / (float) scale;
        }
      }
    };

    //register receiver
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      filter.addAction(Intent.ACTION_BATTERY_CHANGED);
      // The battery broadcast is sticky, so its current value usually arrives right after
      // registering.
      context.registerReceiver(netWorkStateReceiver, filter);
    } catch (Exception e) {
      SLog.e(TAG, e);
    }
  }

  @Override public String getBatteryLevel() {
    // 0.45 becomes 45.0%.
    return String.valueOf(batteryPct * 100f) + "%";
  }

  @Override public String getCPUFrequency() {
    // Two decimals: 7.5 gives 7.50%.
    return String.format("%.2f", Machine.getCpuUsage()) + "%";
  }

  @Override public String getNetState() {
    return netState;
  }

  @Override public String getMemoryUsedPercent() {
    long totalMemorySize = Machine.getTotalMemory();
    long availableSize = Machine.getAvailableMemory() / 1024;
    // Example: total 4,000,000 and available 1,024,000,000 give 1,000,000 after the division, so
    // (3,000,000 / 4,000,000) * 100 = 75, truncated to int, giving 75%.
    int percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);

    return percent + "%";
  }

  @Override public String getIpaddress() {
    return ipAddress;
  }
}
