// Stand-in for the UniSDK order record (billing host: orders stay unpaid).
package com.netease.ntunisdk.base;

public class OrderInfo {
}
