package com.netease.ncg.hex

/**
 * Marks an event handler: a one-argument method that receives every posted event of its
 * parameter's type. The value names the event.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe(vararg val value: String)
