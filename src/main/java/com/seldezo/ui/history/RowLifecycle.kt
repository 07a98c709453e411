package com.seldezo.ui.history

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

/**
 * A compose view used as a list row keeps its composition while the row is recycled and drops it
 * when the row leaves the window for good.
 */
fun ComposeView.bindRowLifecycle() {
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
}
