package com.netease.ncg.hex

// 绑定手机成功事件
data class BindSuccessEvent(val bindSuccessPhone: String)
