package com.netease.ncg.hex

/** The plain prompt under the name the menu and launch screens build it by. */
typealias AlertDialogBuilder = CommonDialog
