/*
 * Checked exception carrying a numeric error code alongside its message.
 */
package sdk.common.host;

public class ApiException extends Exception {
    public int errorCode = 0;

    public ApiException(int code, String message) {
        super(message);
        this.errorCode = code;
    }
}
