/*
 * Gathers device information by forwarding each getter to one of two delegates: a static one for
 * brand, model, system version, CPU count and storage sizes, and a dynamic one for battery, CPU
 * frequency, network state, memory use and IP address. The constructor fills in a built-in
 * delegate when none is given, then wraps each one in a java.lang.reflect.Proxy whose handler is
 * an EquipmentInfoProxy, so calls pass through that handler before reaching the delegate.
 * getEquipmentInfo packs three of the static values into a map.
 */
package satellite.yy.com.utils;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import satellite.yy.com.service.EquipmentDynamicInfoDelegate;
import satellite.yy.com.service.EquipmentDynamicInnerDelegate;
import satellite.yy.com.service.EquipmentInfoProxy;
import satellite.yy.com.service.EquipmentStaticInfoDelegate;
import satellite.yy.com.service.EquipmentStaticInnerDelegate;

public class EquipmentInfoCollector implements EquipmentDynamicInfoDelegate, EquipmentStaticInfoDelegate {
    private EquipmentDynamicInfoDelegate mDynamicInfoDelegate;
    private EquipmentStaticInfoDelegate mStaticInfoDelegate;

    public EquipmentInfoCollector(Context ctx) {
        this(ctx, null, null);
    }

    public EquipmentInfoCollector(Context ctx, EquipmentStaticInfoDelegate s, EquipmentDynamicInfoDelegate d) {

        // 静态监控
        if (s == null) {
            s = new EquipmentStaticInnerDelegate();
        }
        // The proxy implements only interfaces declared directly by the delegate's own class,
        // because getInterfaces omits those inherited from a superclass; a delegate that gets
        // EquipmentStaticInfoDelegate only by inheritance makes this cast throw
        // ClassCastException.
        mStaticInfoDelegate = (EquipmentStaticInfoDelegate) Proxy.newProxyInstance(s.getClass().getClassLoader(), s
                .getClass().getInterfaces(), new EquipmentInfoProxy(s, EquipmentInfoProxy.FOREVER));

        //动态监控
        if (d == null) {
            // Of the two built-in delegates, only the dynamic one is given the Context.
            d = new EquipmentDynamicInnerDelegate(ctx);
        }

        // Unlike the static proxy, this one is built without the FOREVER argument.
        mDynamicInfoDelegate = (EquipmentDynamicInfoDelegate) Proxy.newProxyInstance(d.getClass().getClassLoader(), d
                .getClass().getInterfaces(), new EquipmentInfoProxy(d));
    }

    /**
     * The setters store the delegate as given, without the EquipmentInfoProxy wrapper the
     * constructor adds; passing null makes the matching getters throw NullPointerException.
     */
    public void setDynamicInfoDelegate(EquipmentDynamicInfoDelegate delegate) {
        mDynamicInfoDelegate = delegate;
    }

    public void setStaticInfoDelegate(EquipmentStaticInfoDelegate delegate) {
        mStaticInfoDelegate = delegate;
    }

    @Override
    public String getBatteryLevel() {
        return mDynamicInfoDelegate.getBatteryLevel();
    }

    @Override
    public String getCPUFrequency() {
        return mDynamicInfoDelegate.getCPUFrequency();
    }

    @Override
    public String getNetState() {
        return mDynamicInfoDelegate.getNetState();
    }

    @Override
    public String getMemoryUsedPercent() {
        return mDynamicInfoDelegate.getMemoryUsedPercent();
    }

    @Override
    public String getIpaddress() {
        return mDynamicInfoDelegate.getIpaddress();
    }

    @Override
    public String getBrand() {
        return mStaticInfoDelegate.getBrand();
    }

    @Override
    public String getModel() {
        return mStaticInfoDelegate.getModel();
    }

    @Override
    public String getSysVer() {
        return mStaticInfoDelegate.getSysVer();
    }

    @Override
    public String getCPUCount() {
        return mStaticInfoDelegate.getCPUCount();
    }

    @Override
    public String getTotalInternalMemorySize() {
        return mStaticInfoDelegate.getTotalInternalMemorySize();
    }

    @Override
    public String getAvailableInternalMemorySize() {
        return mStaticInfoDelegate.getAvailableInternalMemorySize();
    }

    public Map<String, String> getEquipmentInfo() {

        // Keys are fixed names that readers of the map rely on; a null returned by a delegate is
        // stored as a null value, which HashMap allows.
        Map<String, String> m = new HashMap<String, String>();
        m.put("brand", getBrand());
        m.put("devicemodel", getModel());
        m.put("sysver", getSysVer());

        return m;
    }
}
