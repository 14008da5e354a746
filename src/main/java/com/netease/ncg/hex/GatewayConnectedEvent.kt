package com.netease.ncg.hex

/** Posted when the game gateway's websocket has opened. */
class GatewayConnectedEvent
