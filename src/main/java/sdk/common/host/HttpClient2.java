/*
 * Abstracts an HTTP client: a byte-array POST with headers, and factories for multipart requests
 * to a URL.
 */
package sdk.common.host;

import com.netease.ncg.hex.HttpResponse;

import java.util.Map;

public interface HttpClient2 {

   HttpResponse post(String url, byte[] requestData, Map<String, String> headersMap);

   MultipartRequest createMultipartWithHeaders(final String requestURL,
         final String charset, final Map<String, String> headersMap);

   MultipartRequest createMultipart(final String requestURL, final String charset);

}
