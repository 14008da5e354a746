// Stand-in for TTNet Retrofit (outside code): a body that can be written out.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    String fileName();

    String mimeType();

    long length();

    String md5Stub();

    void writeTo(OutputStream out) throws IOException;
}
