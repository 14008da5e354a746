/*
 * Implements GamingService, which declares no members, so nothing is added.
 */
package com.netease.ncg.hex

class GamingServiceImpl : GamingService
