package com.bytedance.sdk.open.douyin;

/**
 * Adds nothing of its own; all behaviour comes from DouYinOpenApiFactory2.
 */
public class DouYinOpenApiFactory extends DouYinOpenApiFactory2 {
}
