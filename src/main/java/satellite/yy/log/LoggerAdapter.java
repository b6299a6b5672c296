package satellite.yy.log;

/**
 * 功能: log输出的一个适配器
 **/
public interface LoggerAdapter {
    /**
     * 输出INFO log
     */
    void i(Object tag, String fmt, Object... args);

    /**
     * 输出DEBUG log
     */
    void d(Object tag, String fmt, Object... args);

    /**
     * 输出WARN log
     */
    void w(Object tag, String fmt, Object... args);

    /**
     * 输出ERROR log
     */
    void e(Object tag, String fmt, Object... args);

    /**
     * 输出ERROR log
     */
    void e(Object tag, String fmt, Throwable throwable, Object... args);

    /**
     * 输出ERROR log
     */
    void e(Object tag, Throwable throwable);
}
