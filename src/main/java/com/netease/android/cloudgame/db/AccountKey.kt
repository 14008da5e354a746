package com.netease.android.cloudgame.db

/** Keys of the signed-in account's stored values; each is stored under its name. */
enum class AccountKey {
    ACCOUNT_NAME,
    DEBUG,
    IS_VIP,
    IS_MINI_VIP,
    IS_PC_VIP,
    VIP_EXPIRE_DATE,
    MOBILE_FREE_TIME_LEFT,
    MOBILE_FREE_USER_TIME_LEFT,
    PC_FREE_TIME_LEFT,
    MY_USER_LEVEL,
    PRIVATE_CHAT_SWITCH_OPEN,
    UNLOCK_CLOUD_PC_HIGH_YUAN,
    room_chat_black_phone,
    room_private_chat_black_phone,
    room_black_phone,
    group_chat_black_phone
}
