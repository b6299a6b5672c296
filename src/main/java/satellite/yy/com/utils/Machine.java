/*
 * Reads device facts for reporting: network type and IPv4 address through a Context passed in,
 * memory through the Context kept by init, CPU usage from /proc/stat, core count and internal
 * storage size. init must run before either memory method, because getMemoryInfo uses the stored
 * Context. getCpuUsage keeps the previous reading in two static fields, so each call measures the
 * time since the call before it, and every caller shares that baseline. A failure during address
 * lookup or the CPU read is logged and gives null or 0.
 */
package satellite.yy.com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import satellite.yy.log.SLog;

/**
 *         desc: 读取设备信息
 */
public class Machine {
    private static final String TAG = "Machine";

    /**
     * Set only by init; the memory methods need it.
     */
    private static Context sContext;
    /**
     * Previous CPU totals from /proc/stat. They start at 0, so the first getCpuUsage measures the
     * whole time since boot.
     */
    private static long sLastCpuTotal;
    private static long sLastCpuIdle;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 当前网络的IPv4地址，无网络时为null
     */
    public static String getIPAddress(Context context) {
        // A network that exists but is not connected also counts as none.
        if (getActiveNetworkInfo(context) == null) return null;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first non-loopback IPv4 address found across all interfaces is returned,
                    // in the order the platform lists them.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 当前网络类型，如 WIFI、MOBILE，无网络时为null
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? null : info.getTypeName();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * 距上次读取以来的CPU占用百分比，读自/proc/stat
     */
    public static float getCpuUsage() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
            // cpu user nice system idle iowait irq softirq steal ...
            String[] fields = reader.readLine().trim().split("\\s+");
            reader.close();
            long total = 0;
            // Sums at most the first eight counters after the "cpu" label, fewer if the line is
            // shorter.
            for (int i = 1; i <= 8 && i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // Idle time counts both idle and iowait, fields 4 and 5. A line with fewer fields
            // throws, and the catch below returns 0.
            long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
            long totalDiff = total - sLastCpuTotal;
            long idleDiff = idle - sLastCpuIdle;
            sLastCpuTotal = total;
            sLastCpuIdle = idle;
            // Example: last total 1000, idle 800; now 1200, idle 900; (200 − 100) × 100 / 200 =
            // 50%. A zero or negative difference, from two quick calls, gives 0.
            return totalDiff <= 0 ? 0 : (totalDiff - idleDiff) * 100f / totalDiff;
        } catch (Exception e) {
            SLog.e(TAG, e);
            return 0;
        }
    }

    /**
     * 总内存，单位KB
     */
    public static long getTotalMemory() {
        // Divides bytes by 1024, so this is in KB while getAvailableMemory stays in bytes.
        return getMemoryInfo().totalMem / 1024;
    }

    /**
     * 可用内存，单位byte
     */
    public static long getAvailableMemory() {
        return getMemoryInfo().availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static int getCPUNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast to long comes before the multiply: 2,000,000 blocks × 4096 bytes is
        // 8,192,000,000, past the int range.
        return String.valueOf((long) stat.getBlockCount() * stat.getBlockSize());
    }

    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf((long) stat.getAvailableBlocks() * stat.getBlockSize());
    }
}
