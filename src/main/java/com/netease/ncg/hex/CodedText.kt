/*
 * Pairs an integer code with a piece of text content.
 */
package com.netease.ncg.hex

class CodedText(val code: Int, val content: String)
