package com.netease.android.cloudgame.plugin.export.data

import java.io.Serializable

/** A queue ticket handed to the home screen in the intent extra "ticket": it opens the queue dialog. */
class TicketResponse : Serializable
