// Stand-in for the SDK's key/value info bean that JsonSerializer expands inside lists.
package com.sdk.Unicorn.base.framework.bean;

public class KInfo {
    public String k;
    public String v;

    public KInfo(String k, String v) {
        this.k = k;
        this.v = v;
    }
}
