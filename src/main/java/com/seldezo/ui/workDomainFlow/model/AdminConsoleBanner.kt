/*
 * Banner state that is absent, transient or persistent, the latter two each wrapping a BannerData.
 */
package com.seldezo.ui.workDomainFlow.model

sealed class AdminConsoleBanner {
    data object None : AdminConsoleBanner()

    data class Transient(
        val data: BannerData
    ) : AdminConsoleBanner()

    data class Persistent(
        val data: BannerData
    ) : AdminConsoleBanner()
}
