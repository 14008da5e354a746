/*
 * Marks where a resolution result came from; each constant carries a fixed numeric code, held in
 * the field code.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;

public enum ResolveSource {
    UNKNOWN(-1),
    SOURCE_HTTPDNS(3),
    SOURCE_PROC(6),

    SOURCE_PRELOAD_BATCH_HTTPDNS(7),			// 预拉取时批量httpdns获取解析记录
    SOURCE_ASYNC_BATCH_HTTPDNS(8),
    ;

    public static ChangeQuickRedirect changeQuickRedirect;

    final int code;

    ResolveSource(int code) {
        this.code = code;
    }

}
