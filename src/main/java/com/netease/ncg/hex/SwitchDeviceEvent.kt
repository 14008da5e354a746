package com.netease.ncg.hex

/** Posted as "switch_to_other_device" when the game moves to another device. */
class SwitchDeviceEvent
