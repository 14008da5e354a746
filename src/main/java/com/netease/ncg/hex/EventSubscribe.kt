package com.netease.ncg.hex

/** Same as [Subscribe]. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class EventSubscribe(vararg val value: String)
