package com.netease.ncg.hex

/** Event "va_install": a package install into the virtual-app space finished; code 0 is success. */
class VaInstallEvent(@JvmField val target: String?, @JvmField val code: Int)
