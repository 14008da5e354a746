// Stand-in for Robust's hot-patch hook (outside code): a loaded patch implements this.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] args);

    Object accessDispatch(String methodId, Object[] args);
}
