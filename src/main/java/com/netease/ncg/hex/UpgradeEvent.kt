package com.netease.ncg.hex

/**
 * "onUpgrade": check for a new version now.
 */
class UpgradeEvent
