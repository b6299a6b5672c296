/*
 * The app's callback that receives each event to upload.
 */
package satellite.yy.com.service;

import satellite.yy.com.data.TrackEvent;

/**
 *         desc: 事件上报代理，由应用实现，在上报线程回调
 */
public interface ReportDelegate {

    void onTrackEventUpload(TrackEvent event);
}
