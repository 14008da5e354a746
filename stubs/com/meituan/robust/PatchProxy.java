// Stand-in for Robust (outside code): no patch is loaded unless a class's changeQuickRedirect is set,
// so proxy() returns null and the method's own body runs.
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object thiz, ChangeQuickRedirect redirect, boolean isStatic, String methodId) {
        if (redirect == null || !redirect.isSupport(methodId, args)) {
            return null;
        }
        PatchProxyResult patched = new PatchProxyResult();
        patched.isSupported = true;
        patched.result = redirect.accessDispatch(methodId, args);
        return patched;
    }
}
