package sdk.common.host;

/**
 * 线程池类型
 */
public enum ExecutorType {
    /**
     * io
     */
    IO,
    /**
     * 默认
     */
    DEFAULT,
    /**
     * 后台
     */
    BACKGROUND,
    /**
     * 固定的thread num
     */
    FIXED,
    /**
     * 定时
     */
    SCHEDULED,
    /**
     * 单个线程
     */
    SINGLE
}
