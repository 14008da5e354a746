package com.ss.android.downloadlib.addownload.model;

/**
 * Outcome of opening another app: its type (5 market opened, 6 failed) and the source tag.
 */
public class OpenAppResult {
    private final int type;
    private final String source;

    public OpenAppResult(int type, String source) {
        this.type = type;
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }
}
