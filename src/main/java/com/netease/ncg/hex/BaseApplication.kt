package com.netease.ncg.hex

import android.app.Application

/** Base of the app's Application. */
open class BaseApplication : Application()
