package satellite.yy.com.service;

/**
 *         desc: 设备信息代理
 */
public interface EquipmentInfoDelegate {
}
