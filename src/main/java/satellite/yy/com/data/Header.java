/*
 * Holds the device readings sent with each event; Gson serializes it under the names in
 * @SerializedName. TrackEvent.fillHeader writes the package-private fields directly rather than
 * through the setters, and all values are strings as supplied by the collector.
 */
package satellite.yy.com.data;

import com.google.gson.annotations.SerializedName;

public class Header {
    @SerializedName("network")
    String network;
    @SerializedName("ssid")
    String ssid;
    @SerializedName("ip")
    String ip;
    /**
     * Left null unless the Satellite CPU flag is on, in which case fillHeader fills it.
     */
    @SerializedName("cpurate")
    String cpurate;
    @SerializedName("batteryrate")
    String batteryrate;
    @SerializedName(("memoryusage"))
    String memoryusage;
    @SerializedName("memoryrate")
    String memoryrate;


    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCpurate() {
        return cpurate;
    }

    public void setCpurate(String cpurate) {
        this.cpurate = cpurate;
    }

    public String getBatteryrate() {
        return batteryrate;
    }

    public void setBatteryrate(String batteryrate) {
        this.batteryrate = batteryrate;
    }

    public String getMemoryusage() {
        return memoryusage;
    }

    public void setMemoryusage(String memoryusage) {
        this.memoryusage = memoryusage;
    }

    public String getMemoryrate() {
        return memoryrate;
    }

    public void setMemoryrate(String memoryrate) {
        this.memoryrate = memoryrate;
    }
}
