// Stand-in for Robust (outside code): the value a patched method returns in place of its body.
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
