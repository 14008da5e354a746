package com.netease.ncg.hex

/** The gaming plugin's service under its own name ("gaming"). */
interface GamingService
