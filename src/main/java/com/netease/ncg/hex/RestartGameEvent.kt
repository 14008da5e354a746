package com.netease.ncg.hex

/**
 * "RestartGameEvent": the game is to be started again from the login step.
 */
class RestartGameEvent
