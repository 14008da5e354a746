/*
 * Adds the product id, product name and an amount in cents.
 */
package com.bytedance.ttgame.tob.common.host.api.event.data;

public class PayRequestData extends CommonData {
    public String productId;
    public String productName;
    /** Amount in cents. */
    public int amount;
}
