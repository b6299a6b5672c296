package satellite.yy.com.data;

/**
 * Integer codes sent as "tracetype"; the values themselves go over the wire, so changing one
 * changes what the receiving side sees.
 */
public class TrackType {
    /** App启动 **/
    static final public int NORMAL_LAUNCH = 1;      // 普通启动
    static final public int UPGRADE_LAUNCH = 2;     // 升级后启动
    static final public int FIRST_LAUNCH = 3;       // 首次启动

    /** 页面 **/
    static final public int PAGE_ENTER = 20;        // 进入Activity
    static final public int PAGE_EXIT = 21;         // 退出Activity
    static final public int CONTENT_ENTER = 40;     // 进入Fragment
    static final public int CONTENT_EXIT = 41;      // 退出Fragment


    /** 事件 **/
    static final public int EVENT = 80;             // 对应CONTENT_ENTER、CONTENT_EXIT、PAGE_ENTER、PAGE_EXIT 之间的某事件

    /*** 控件 **/
    static final public int VIEW = 30;              // 控件 Button、TextView等

    /** APP性能 **/
    static final public int APPBACKGROUND = 60;     // APP进入后台
    /**
     * Note that foreground is 61 and background is 60, the reverse of declaration order.
     */
    static final public int APPFRONTGROUND = 61;    // APP进入前台

    /** 渠道 **/
    static final public int CHANNEL = 51;           // 渠道

    /** 内存 **/
    static final public int CONTENT_MEMORY = 45;    // Content内存占用

    /** 推送 **/
    static final public int JUMP_FROM_PUSH = 6;     // Push推送过来打点

}
