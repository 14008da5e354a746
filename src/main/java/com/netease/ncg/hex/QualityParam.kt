/*
 * Class built from a quality string passed to its constructor.
 */
package com.netease.ncg.hex

class QualityParam(quality: String)
