package com.netease.ncg.hex

/**
 * Posted when the game room was closed because the user started another game.
 */
class RoomCloseEvent
