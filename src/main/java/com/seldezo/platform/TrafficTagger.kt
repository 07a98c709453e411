/*
 * Runs a block with the thread's traffic-stats tag set, restoring the previous tag afterwards,
 * even on exceptions.
 */
package com.seldezo.platform

import android.net.TrafficStats

object TrafficTagger {

    inline fun <T> runWithTag(trafficTag: Int, block: () ->T): T {
        val previousTag = TrafficStats.getThreadStatsTag()
        TrafficStats.setThreadStatsTag(trafficTag)
        try {
            return block()
        } finally {
            TrafficStats.setThreadStatsTag(previousTag)
        }
    }
}
