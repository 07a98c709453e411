package com.seldezo.pttbuttons

import com.seldezo.ui.SeldezoStarter

/**
 * Maps the PTT button of a bluetooth headset when the headset connects, and unmaps it when it
 * goes, as the auto-manage setting says.
 */
interface PttButtonAutoAddRemove {
    fun start(appInit: SeldezoStarter)

    fun stop(appInit: SeldezoStarter)
}
