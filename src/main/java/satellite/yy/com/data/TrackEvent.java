/*
 * One tracked occurrence, timestamped at construction, carrying page and fragment identity, extras
 * and a device header; toTreeMap flattens it into a key-sorted string map for upload. Fragment
 * constructors run setupPage for the host activity before filling content fields, so the fragment
 * alias can be joined to the page alias. isSamePage, isSameContent, updateEvent and setDuration
 * let an exit event be matched against its enter event and measured from the two creation times.
 * fillHeader and the static BaseProperties supply the rest of the payload.
 */
package satellite.yy.com.data;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.TreeMap;

import satellite.yy.com.Satellite;
import satellite.yy.com.lifecycle.ISatelliteInformation;
import satellite.yy.com.utils.EquipmentInfoCollector;
import satellite.yy.log.SLog;

public class TrackEvent {

    /**
     * Milliseconds since the epoch, fixed when the object is created; pagestamp and durations are
     * derived from it.
     */
    private long eventCreateTime = System.currentTimeMillis();//时间戳
    private int tracetype;//打点类型
    private String pageid;//页面Activity类名
    private String eventid;//AutoUtil获取或用户指定
    private String tracknickname;//别名
    private long pagestamp;//页面时间戳
    private Map<String, String> extend;//扩展属性
    private Header header;//上报要素
    private long relativetime;
    private String resName;
    private long pageduration; //页面时长
    private int seqno;//序号

    private String parentAlias; //上层别名
    private String parentClass;//上层Class
    private String contentAlias; //内容别名
    private String contentClass; //内容Class

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface EventType { }

    public int getTracetype() {
        return tracetype;
    }

    public TrackEvent(int eventType) {
        tracetype = eventType;
    }

    public TrackEvent(Fragment contentObj, boolean flag) {
        // flag true gives CONTENT_ENTER (40), false gives CONTENT_EXIT (41).
        tracetype = flag?TrackType.CONTENT_ENTER:TrackType.CONTENT_EXIT;
        this.setupContent(contentObj);
    }

    public TrackEvent(android.app.Fragment contentObj, boolean flag) {
        tracetype = flag?TrackType.CONTENT_ENTER:TrackType.CONTENT_EXIT;
        this.setupContent(contentObj);
    }

    public TrackEvent(Activity pageObj, boolean flag) {
        // flag true gives PAGE_ENTER (20), false gives PAGE_EXIT (21).
        tracetype = flag?TrackType.PAGE_ENTER:TrackType.PAGE_EXIT;
        this.setupPage(pageObj);
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;

    }

    void setupContent(android.app.Fragment content) {
        Activity pageObj = content.getActivity();
        setupContentInner(content, pageObj);
    }

    public void setupContent(Fragment content) {
        Activity pageObj = content.getActivity();
        setupContentInner(content, pageObj);
    }

    /**
     * setupPage runs first so that parentAlias is ready for combineAlias. Example: page alias
     * "Home" and fragment alias "Feed" give tracknickname "Home_Feed"; if the fragment has no
     * alias, contentAlias falls back to the class name and tracknickname keeps whatever setupPage
     * set.
     */
    private void setupContentInner(Object content, Activity pageObj) {

        setupPage(pageObj);

        contentClass = content.getClass().getCanonicalName();
        if(content instanceof ISatelliteInformation){
            ISatelliteInformation information = (ISatelliteInformation)content;
            contentAlias = information.getTrackName(pageObj);
        }
        if (contentAlias == null || "".equals(contentAlias)) {
            contentAlias = contentClass;
        }else{
            tracknickname = combineAlias(parentAlias,contentAlias);
        }
        // pageid is the host activity class, eventid becomes the fragment class, and pagestamp is
        // this event's own creation time.
        pageid = parentClass;
        eventid = contentClass;

        pagestamp=eventCreateTime;
    }

    /**
     * 设置页面标识
     */
    public void setupPage(Activity pageObj) {

        // getCanonicalName returns null for anonymous and local classes, and isSamePage then
        // treats the page as unmatched.
        parentClass = pageObj.getClass().getCanonicalName();
        if(pageObj instanceof ISatelliteInformation){
            ISatelliteInformation information = (ISatelliteInformation)pageObj;
            parentAlias = information.getTrackName(pageObj);
        }
        // A missing or empty alias falls back to the class name, but tracknickname is set only
        // from a real alias.
        if (parentAlias == null || "".equals(parentAlias)) {
            parentAlias = parentClass;
        }else {
            tracknickname = parentAlias;
        }
        pageid = parentClass;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" Activity class:" + this.parentClass);
        stringBuilder.append(" Fragment class:" + this.contentClass);
        stringBuilder.append(" duration:" + pageduration);
        return stringBuilder.toString();
    }

    /**
     * Either side having no page class counts as different, so two unidentified events never
     * match.
     */
    public boolean isSamePage(TrackEvent anotherEvent) {
        if (this.parentClass == null || anotherEvent.parentClass == null) {
            return false;
        } else {
            return anotherEvent.parentClass.equals(this.parentClass);
        }
    }

    public boolean isSameContent(TrackEvent anotherEvent) {
        if (this.contentClass == null || anotherEvent.contentClass == null) {
            return false;
        } else {
            return anotherEvent.contentClass.equals(this.contentClass);
        }
    }

    /**
     * Fills in page/content fields missing from this event using the start event, and stamps
     * pagestamp with the start event's time.
     */
    public void updateEvent(TrackEvent startEvent) {
        // Only fills fields this event lacks; pageid then follows the possibly filled parent
        // class, and pagestamp takes the start event's creation time.
        if (contentClass == null) {
            contentClass = startEvent.contentClass;
            contentAlias = startEvent.contentAlias;
        }
        if (parentClass == null) {
            parentClass = startEvent.parentClass;
            parentAlias = startEvent.parentAlias;
        }

        pageid = parentClass;
        pagestamp=startEvent.eventCreateTime;
    }

    /**
     * 设置按钮路径
     */
    public void setEventid(String eventid)
    {
        SLog.i("Satellite","eventid:"+eventid);
        this.eventid=eventid;
    }

    public void setDuration(TrackEvent startEvent) {
        // Example: a start event created at 1000 and this exit at 4500 give a pageduration of 3500
        // ms.
        this.pageduration = eventCreateTime - startEvent.eventCreateTime;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setRelativetime(long relativetime) {
        this.relativetime = relativetime;
    }

    public void setSeqno(int number) {
        seqno = number;
    }

    public int getSeqno() {
        return seqno;
    }

    /**
     * Example: ("Home", "Feed") gives "Home_Feed"; a null or empty content leaves just the parent,
     * and a null parent is appended as the text "null".
     */
    private String combineAlias(String parent, String content) {
        StringBuilder aliasSB = new StringBuilder();
        aliasSB.append(parent);
        if (content != null && !"".equals(content)) {
            aliasSB.append("_").append(content);
        }
        return aliasSB.toString();
    }

    private String combineClass(String parent, String content) {
        StringBuilder classSB = new StringBuilder();
        classSB.append(parent);
        if (content != null && !"".equals(content)) {
            classSB.append("_").append(content);
        }
        return classSB.toString();
    }

    public void fillHeader(EquipmentInfoCollector model) {
        // A new Header is built on each call, so the readings reflect the moment of dispatch;
        // ssid, ip and memoryrate are not filled here, and Gson's default settings leave null
        // fields out of the JSON.
        Header header = new Header();
        header.batteryrate = model.getBatteryLevel();
        if(Satellite.INSTANCE.isCpuGet()){
            header.cpurate = model.getCPUFrequency();
        }
        header.network = model.getNetState();
        header.memoryusage = model.getMemoryUsedPercent();

        this.header = header;
    }

    public TreeMap toTreeMap() {
        // TreeMap keeps the keys in alphabetical order; userid calls into the context saved by
        // BaseProperties.init, so that init must have run, and a null extend is serialized as the
        // text "null".
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("appid", BaseProperties.getAppId());
        treeMap.put("userid", String.valueOf(BaseProperties.getUserId()));
        treeMap.put("traceid", BaseProperties.getTraceId());
        treeMap.put("tracetype", String.valueOf(tracetype));
        treeMap.put("seqno", String.valueOf(seqno));
        treeMap.put("relativetime", String.valueOf(relativetime));
        treeMap.put("pagestamp", String.valueOf(pagestamp));
        treeMap.put("timestamp", String.valueOf(eventCreateTime));
        treeMap.put("pageid", pageid);
        treeMap.put("eventid", eventid);
        treeMap.put("tracknickname", tracknickname);
        treeMap.put("resname", resName);
        treeMap.put("protocolver", BaseProperties.getProtocolver());
        treeMap.put("appver", BaseProperties.getAppVer());
        treeMap.put("extend", gson.toJson(extend));
        treeMap.put("pageduration", String.valueOf(pageduration));
        treeMap.put("header", gson.toJson(header));
        return treeMap;
    }

    public long getEventCreateTime() {
        return eventCreateTime;
    }

    /**
     * A default Gson instance is created for each event and used only by toTreeMap.
     */
    private Gson gson = new GsonBuilder().create();

}
