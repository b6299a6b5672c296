package satellite.yy.com.service;

/**
 *          设备静态信息代理
 *         desc: 设备静态信息代理
 */
public interface EquipmentStaticInfoDelegate extends EquipmentInfoDelegate {
     /**
      * Static values are read from Build and Machine on each call.
      */
     String getBrand();  //获取设备品牌

     String getModel(); //获取设备型号

     String getSysVer(); //获取系统版本

     String getCPUCount();  //获取cpu核数

     String getTotalInternalMemorySize();  //获取总内存

     String getAvailableInternalMemorySize();  //获取剩余内存
}
