/*
 * Name and value pair shown as one row of the debug list.
 */
package sdk.common.host;

public class DebugInfo {
    public String name;
    public String value;

    public DebugInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
