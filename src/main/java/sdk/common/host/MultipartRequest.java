/*
 * Describes a request body built part by part in call order: file parts, plain form fields and
 * string content parts, each with extra header attributes. A final call to finish completes the
 * body and returns an HttpResponse.
 */
package sdk.common.host;

import com.netease.ncg.hex.HttpResponse;

import java.io.File;
import java.util.Map;

public interface MultipartRequest {

   void addFilePart(final String fieldName, final File uploadFile,
         final String contentType, final String contentEncoding,
         final Map<String, String> kvMap);

   void addFilePart(final String fieldName, final File uploadFile,
         final String contentType, final Map<String, String> kvMap);

   void addFormField(final String name, final String value);

   void addContentPart(final String name, final String fileName,
         final String content, final String contentType,
         final Map<String, String> kvMap);

   void addPart(final String part, final String content,
         final String dataCompressType,
         final Map<String, String> kvMap);

   HttpResponse finish();
}
