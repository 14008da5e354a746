package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Marker for every interface that ServiceManager hands out.
 */
public interface IService {
}
