package com.seldezo.ui.quickjoin.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.seldezo.ui.quickjoin.model.QuickJoinErrorBottomSheetTextData
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary

/**
 * The content of the quick join error sheet: title, message and one button that calls
 * [openOnboarding]. Nothing is drawn while [showBottomSheet] is false; a null title or message is
 * left out.
 */
@Composable
fun ColumnScope.quickJoinErrorBottomSheet(
    showBottomSheet: Boolean,
    textData: QuickJoinErrorBottomSheetTextData,
    openOnboarding: () -> Unit,
) {
    if (!showBottomSheet) return
    val dimens = LocalDimens.current
    textData.title?.let {
        Text(
            text = it,
            modifier = Modifier.padding(horizontal = dimens.grid4, vertical = dimens.grid2),
            style = MaterialTheme.typography.h6,
            color = MaterialTheme.colors.textColorPrimary,
        )
    }
    textData.message?.let {
        Text(
            text = it,
            modifier = Modifier.padding(horizontal = dimens.grid4, vertical = dimens.grid2),
            style = MaterialTheme.typography.body1,
            color = MaterialTheme.colors.secondaryText,
        )
    }
    primaryButton(
        modifier = Modifier.fillMaxWidth().padding(dimens.grid4),
        enabled = true,
        text = textData.primaryButtonText,
        onClick = openOnboarding,
    )
}
