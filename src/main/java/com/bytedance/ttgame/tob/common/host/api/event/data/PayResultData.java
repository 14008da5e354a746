/*
 * Adds order, channel, merchant and product fields, both amounts in cents, and a success flag.
 */
package com.bytedance.ttgame.tob.common.host.api.event.data;

public class PayResultData extends CommonData {
    public String orderId;
    public String payChannel;
    public String merchantId;
    public String productId;
    public String productName;
    /** Amounts in cents. */
    public int amount;
    public int actuallyAmount;
    public boolean isSuccess;
}
