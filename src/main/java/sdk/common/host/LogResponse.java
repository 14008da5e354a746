/*
 * Result of one LogSender.sendLog call: a status code and a JSON body.
 */
package sdk.common.host;

import org.json.JSONObject;

public class LogResponse {
  public int statusCode;
  public JSONObject body;
}
