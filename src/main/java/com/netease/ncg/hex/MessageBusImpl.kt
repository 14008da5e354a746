package com.netease.ncg.hex

/** The bus instance every holder hands out. */
class MessageBusImpl : EventBusImpl()
