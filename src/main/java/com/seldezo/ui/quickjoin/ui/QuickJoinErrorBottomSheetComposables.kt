/*
 * Draws quickJoinErrorBottomSheet already open with fixed error text. The receiver is ColumnScope,
 * so the lambda can only be called inside a Column.
 */
package com.seldezo.ui.quickjoin.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.seldezo.ui.quickjoin.model.QuickJoinErrorBottomSheetTextData

internal object QuickJoinErrorBottomSheetComposables {
    /**
     * The three strings are passed by position, so they must follow the constructor's parameter
     * order. openOnboarding is an empty lambda, so triggering it does nothing.
     */
    val networkFullSheetContent: @Composable ColumnScope.() -> Unit = {
        val textData = QuickJoinErrorBottomSheetTextData(
            "Network Full",
            "Your network has reached the maximum number of users allowed on your current plan. Please contact your network administrator or Contoso support to upgrade your plan.",
            "OK"
        )

        quickJoinErrorBottomSheet(
            showBottomSheet = true,
            textData = textData,
            openOnboarding = {}
        )
    }
}
