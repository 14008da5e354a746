package com.netease.android.cloudgame.plugin.export.interfaces

/** The sign-in channels the login plugin can use. */
enum class LoginImpl {
    UNI_SDK,
    M_PAY,
    URS_H5
}
