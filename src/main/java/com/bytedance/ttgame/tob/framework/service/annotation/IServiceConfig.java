package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Registration of one service: the API it serves and how to build its instance. Found by
 * ServiceManager as the class named after the API with the "__ServiceConfig" suffix.
 */
public interface IServiceConfig {

    Object newInstance();

    String getApiName();

    String getImplName();

    boolean isLifecycle();
}
