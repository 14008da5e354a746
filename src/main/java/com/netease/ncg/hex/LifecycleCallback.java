/*
 * Interface that adds no members beyond Plugin.PluginService.
 */
package com.netease.ncg.hex;

public interface LifecycleCallback extends Plugin.PluginService {
}
