package com.netease.ncg.hex

/** The network tests' dispatcher; their work runs through NetworkDiagnostics.runSynced/runOnMain. */
class NetworkDispatcher
