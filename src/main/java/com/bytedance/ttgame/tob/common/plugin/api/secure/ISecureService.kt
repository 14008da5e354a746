/*
 * Marker service with no members beyond its lifecycle parent.
 */
package com.bytedance.ttgame.tob.common.plugin.api.secure

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService

interface ISecureService : ILifecycleService{
}
