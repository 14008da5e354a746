/*
 * A single-method source of an IService, returned by create.
 */
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IServiceFactory {

    IService create();
}
