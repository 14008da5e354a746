package com.netease.ncg.hex

/** Back pressed on the game page while the help pages are open ("on_back_press"). */
class BackKeyEvent

/** Back navigation requested on the game page ("on_back_press"). */
class BackNavigationEvent

/** The help pages were closed. */
class FaqClosedEvent

/** The help pages were opened from the game menu. */
class FaqEvent
