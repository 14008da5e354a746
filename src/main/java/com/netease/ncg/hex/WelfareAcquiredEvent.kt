package com.netease.ncg.hex

/** Event "on_welfare_acquire_success": a welfare gift was acquired. */
class WelfareAcquiredEvent
