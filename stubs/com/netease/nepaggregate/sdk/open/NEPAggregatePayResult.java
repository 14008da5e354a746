// Stand-in for the aggregate pay SDK's result type (a billing service, not rebuilt here):
// only the success code that the app compares a pay result with.
package com.netease.nepaggregate.sdk.open;

public final class NEPAggregatePayResult {
    public enum PayCode {
        SUCCESS(0);

        private final int payCode;

        PayCode(int payCode) {
            this.payCode = payCode;
        }

        public int getPayCode() {
            return payCode;
        }
    }
}
