/*
 * Plain holder for a token, a list of timestamps and a list of host records, all starting empty.
 */
package sdk.common.host;

import jaldalix.common.host.HostRecord;

import java.util.ArrayList;
import java.util.List;

public class HostRecordSet {
    public String token;

    public List<Long> timestamps = new ArrayList<>();

    public List<HostRecord> records = new ArrayList<>();

    public HostRecordSet() {
        this.token = "";
    }
}
