package com.netease.ncg.hex

import java.util.regex.Pattern

/** Patterns the app's texts are checked and linked with. */
object LinkifyPatterns {
    /** Web addresses with their scheme. */
    @JvmField
    val linkPattern: Pattern = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE)

    /** Links into apps (any other scheme, e.g. a game's own). */
    @JvmField
    val extraLinkPattern: Pattern = Pattern.compile("(?<![\\w])(?!https?://)[a-z][a-z0-9+.\\-]*://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
        Pattern.CASE_INSENSITIVE)

    private val phonePattern = Pattern.compile("^1\\d{10}$")
    private val minutesPattern = Pattern.compile("^[1-9]\\d*$")

    /** A mainland mobile number: 11 digits starting with 1. */
    @JvmStatic
    fun isValidPhoneNumber(text: CharSequence?): Boolean = text != null && phonePattern.matcher(text).matches()

    /** A whole number of minutes, at least 1. */
    @JvmStatic
    fun isValidMinutes(text: CharSequence?): Boolean = text != null && minutesPattern.matcher(text).matches()
}
