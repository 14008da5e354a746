package com.netease.ncg.hex

/** What a play-queue request hands its result to. */
interface PresenterInterface
