/*
 * Holds an HTTP failure's status code and its optional message as a data-class value.
 */
package com.netease.ncg.hex

data class HttpFail(val code: Int, val msg: String?)
