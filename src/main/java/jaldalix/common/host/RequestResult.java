/*
 * Request outcome: status -1 and empty message and URL until set.
 */
package jaldalix.common.host;

public class RequestResult {
    int statusCode = -1;
    String errorMessage = "";
    String mUrl = "";
    boolean completed = false;

    RequestResult() {
    }
}
