package com.netease.ncg.hex

/** The plain prompt under the name the upgrade, appointment and queue screens use. */
typealias UpgradeDialog = CommonDialog
