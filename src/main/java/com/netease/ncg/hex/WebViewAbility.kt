package com.netease.ncg.hex

/** What a web view offers its page, reported to the page by getAbility. */
class WebViewAbility {
    val ability: MutableList<String> = ArrayList()
}
