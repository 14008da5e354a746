package com.bytedance.ttgame.tob.common.host.base.api.service;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

/**
 * A lifecycle service that may be absent from a build and is reached through OptionalServiceManager.
 */
public interface IOptionalService extends ILifecycleService {
}
