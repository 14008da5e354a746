package com.netease.ncg.hex

/**
 * "mini register not pass": the server refused sign-up (3117: no extra quota; else outside the open period).
 */
class RegisterNotPassEvent(val code: Int, val message: String)
