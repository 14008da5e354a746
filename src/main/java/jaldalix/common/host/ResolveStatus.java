/*
 * The states a host resolution can end in or wait in, from success to failure or cancellation.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;

public enum ResolveStatus {
    /**
     * 未知错误
     */
    UNKNOWN,
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 执行中，任务挂起
     */
    IO_PENDING,
    /**
     * 取消
     */
    CANCELED,
    /**
     * 失败
     */
    FAILED;

    public static ChangeQuickRedirect changeQuickRedirect;
}
