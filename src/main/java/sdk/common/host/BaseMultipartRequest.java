/*
 * Writes a multipart/form-data body one part at a time onto dataOut, or onto gzipOut when
 * gzipEnabled is set. Neither stream is assigned here, so one must be set before any part is
 * added. Each add method writes a boundary line, a Content-Disposition header with optional extra
 * attributes and headers, a blank line, the body and a CRLF. finish then writes the closing
 * boundary and closes the stream, so every part must be added before it. Checked IOExceptions are
 * rethrown unchecked.
 */
package sdk.common.host;

import com.netease.ncg.hex.HttpResponse;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class BaseMultipartRequest implements MultipartRequest {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Chooses gzipOut over dataOut for every write and flush below.
   */
  private boolean gzipEnabled;
  /**
   * Only written into the form-field Content-Type header; the bytes themselves come from
   * getBytes() in the platform default encoding.
   */
  private String charset;
  protected DataOutputStream dataOut;
  /**
   * Fixed for the instance and repeated in every part header and in the closing line; a clock
   * reading of 123 would give "AAA123AAA".
   */
  protected final String boundary;
  protected GZIPOutputStream gzipOut;


  public BaseMultipartRequest(String charset) {
    this.charset = charset;
    this.gzipEnabled = false;
    // creates a unique boundary based on time stamp
    this.boundary = "AAA" + System.currentTimeMillis() + "AAA";
  }

  @Override
  public final void addFormField(String name, String value) {
    if (PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, "7ee2a24fc4188190ee7bc9f6c882feb2") != null) {
      return;
    }
    // Layout: "--boundary", the Content-Disposition line with the name, a text/plain Content-Type
    // with the charset, a blank line, then the value and a CRLF.
    StringBuilder fieldBuilder =
        new StringBuilder(100)
            .append("--")
            .append(boundary)
            .append("\r\n")
            .append("Content-Disposition: form-data; name=\"")
            .append(name)
            .append("\"")
            .append("\r\n")
            .append("Content-Type: text/plain; charset=")
            .append(charset)
            .append("\r\n")
            .append("\r\n")
            .append(value)
            .append("\r\n");
    try {
      if (gzipEnabled) {
        gzipOut.write(fieldBuilder.toString().getBytes());
      } else {
        dataOut.write(fieldBuilder.toString().getBytes());
      }
    } catch (IOException e) {
      // The IOException leaves unchanged even though this method does not declare it.
      throw sneakyThrow(e);
    }
  }

  @Override
  public final void addFilePart(String fieldName,
      File uploadFile, String contentType, String contentEncoding, Map<String, String> kvMap)  {
    if (PatchProxy.proxy(new Object[]{fieldName, uploadFile, contentType, contentEncoding, kvMap}, this, changeQuickRedirect, false, "175b7e4ea696639635a94449e72f71a5") != null) {
      return;
    }
    try {
      String fileName = uploadFile.getName();

      StringBuilder fiUploadBuilder =
          new StringBuilder(100)
              .append("--")
              .append(boundary)
              .append("\r\n")
              .append("Content-Disposition: form-data; name=\"")
              .append(fieldName)
              .append("\"; filename=\"")
              .append(fileName)
              .append("\"");

      // 拼接额外的header参数
      for (Map.Entry<String, String> entry : kvMap.entrySet()) {
        // Each extra entry adds '; key="value"' to the Content-Disposition line, so {a=1} adds ';
        // a="1"'; kvMap is iterated and so must not be null.
        fiUploadBuilder.append("; ");
        fiUploadBuilder.append(entry.getKey());
        fiUploadBuilder.append("=");
        fiUploadBuilder.append("\"");
        fiUploadBuilder.append(entry.getValue());
        fiUploadBuilder.append("\"");
      }

      // Each optional header is prefixed by CRLF so it starts its own line; a null or empty value
      // leaves it out.
      if (!TextUtils.isEmpty(contentType)) {
        fiUploadBuilder.append("\r\n")
            .append("Content-Type: ")
            .append(contentType);
      }

      if (!TextUtils.isEmpty(contentEncoding)) {
        fiUploadBuilder.append("\r\n")
            .append("Content-Transfer-Encoding: ")
            .append(contentEncoding);
      }

      // The blank line ends the part headers, and the file bytes follow directly.
      fiUploadBuilder.append("\r\n\r\n");
      if (gzipEnabled) {
        gzipOut.write(fiUploadBuilder.toString().getBytes());
      } else {
        dataOut.write(fiUploadBuilder.toString().getBytes());
      }

      int bytesRead = 0;
      // Copies in 8 KB chunks and writes only bytesRead of each, so the last, partial chunk is not
      // padded.
      byte[] dataBuffer = new byte[1024 * 8];
      FileInputStream fileInputStream = new FileInputStream(uploadFile);

      try {
        while ((bytesRead = fileInputStream.read(dataBuffer)) != -1) {
          if (gzipEnabled) {
            gzipOut.write(dataBuffer, 0, bytesRead);
          } else {
            dataOut.write(dataBuffer, 0, bytesRead);
          }
        }
      } finally {
        // The file is closed even if a write fails; the output stream stays open for later parts.
        fileInputStream.close();
      }

      if (gzipEnabled) {
        gzipOut.write("\r\n".getBytes());
      } else {
        // This CRLF ends the part body before the next boundary; only the plain stream is flushed
        // here.
        dataOut.write("\r\n".getBytes());
        dataOut.flush();
      }
    } catch (IOException ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public final void addFilePart(String fieldName, File uploadFile, String contentType,
      Map<String, String> kvMap) {
    if (PatchProxy.proxy(new Object[]{fieldName, uploadFile, contentType, kvMap}, this, changeQuickRedirect, false, "4f1470f2264538596c897392a44b5771") != null) {
      return;
    }
    // Passes a null encoding, so no Content-Transfer-Encoding header is written.
    addFilePart(fieldName, uploadFile, contentType, null, kvMap);
  }

  @Override
  public final void addPart(String part, String content, String dataCompressType,
      Map<String, String> kvMap) {
    if (PatchProxy.proxy(new Object[]{part, content, dataCompressType, kvMap}, this, changeQuickRedirect, false, "bf1f94844104f34a0eca076918169956") != null) {
      return;
    }
    // The part name also serves as the filename, and dataCompressType becomes the Content-Type.
    addContentPart(part, part, content, dataCompressType, kvMap);
  }


  @Override
  public final void addContentPart(String part, String fileName, String content,
      String contentType, Map<String, String> kvMap) {
    if (PatchProxy.proxy(new Object[]{part, fileName, content, contentType, kvMap}, this, changeQuickRedirect, false, "c02464c7bef004dbbd83a18b0ad7ca7e") != null) {
      return;
    }
    try {
      StringBuilder uploadBuilder =
          new StringBuilder(100)
              .append("--")
              .append(boundary)
              .append("\r\n")
              .append("Content-Disposition: form-data; name=\"")
              .append(part)
              .append("\"; filename=\"")
              .append(fileName)
              .append("\"");

      // 拼接额外的header参数
      for (Map.Entry<String, String> entry : kvMap.entrySet()) {
        uploadBuilder.append("; ");
        uploadBuilder.append(entry.getKey());
        uploadBuilder.append("=");
        uploadBuilder.append("\"");
        uploadBuilder.append(entry.getValue());
        uploadBuilder.append("\"");
      }

      if (!TextUtils.isEmpty(contentType)) {
        uploadBuilder.append("\r\n")
            .append("Content-Type: ")
            .append(contentType);
      }

      uploadBuilder.append("\r\n\r\n");
      if (gzipEnabled) {
        gzipOut.write(uploadBuilder.toString().getBytes());
      } else {
        dataOut.write(uploadBuilder.toString().getBytes());
      }

      // A null content is written as an empty body rather than failing.
      if (content == null) {
        content = "";
      }
      if (gzipEnabled) {
        gzipOut.write(content.getBytes());
      } else {
        dataOut.write(content.getBytes());
      }

      if (gzipEnabled) {
        gzipOut.write("\r\n".getBytes());
      } else {
        dataOut.write("\r\n".getBytes());
        dataOut.flush();
      }
    } catch (IOException ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public HttpResponse finish() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7566428e9cbf90c76ff97e70afee8bc3");
    if (result != null) {
      return (HttpResponse) result.result;
    }
    try {
      // The closing delimiter is "--boundary--" preceded by an extra CRLF, which adds an empty
      // line after the last part's own CRLF.
      StringBuilder finishBuilder =
          new StringBuilder(100)
              .append("\r\n")
              .append("--")
              .append(boundary)
              .append("--")
              .append("\r\n");

      if (gzipEnabled) {
        gzipOut.write(finishBuilder.toString().getBytes());
        // finish writes the gzip trailer before close; once closed, no further parts can be
        // written.
        gzipOut.finish();
        gzipOut.close();
      } else {
        dataOut.write(finishBuilder.toString().getBytes());
        dataOut.flush();
        dataOut.close();
      }

    } catch (IOException e) {
      throw sneakyThrow(e);
    }
    // This base version reads no response and returns null.
    return null;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original exception propagates; the
    // RuntimeException return type lets callers write "throw sneakyThrow(e)".
    throw (T) thrown;
  }
}
