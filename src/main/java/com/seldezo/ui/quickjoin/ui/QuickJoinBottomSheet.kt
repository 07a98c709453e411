package com.seldezo.ui.quickjoin.ui

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.BottomSheetComposeDialog
import com.seldezo.ui.emptystate.EmptyState
import com.seldezo.ui.quickjoin.QuickJoinBottomSheetContentViewModel
import com.seldezo.ui.quickjoin.model.QuickJoinScreens
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.util.ThemeHelper

/**
 * The quick join sheet that an "invite your team" cell opens. Once the network's seats are read it
 * shows the team invite while a seat is free; on a full network, more seats for an owner whose
 * subscription was bought in the app on this device, or else why no seat can be added here.
 */
object QuickJoinBottomSheet {
    fun show(activity: ComponentActivity, type: QuickJoinType) {
        // The view models live with the screen under the sheet; the sheet's screens take theirs
        // from it too, since a dialog's window has no owner of its own.
        val viewModel = ViewModelProvider(activity)[QuickJoinBottomSheetContentViewModel::class.java]
        viewModel.resetState()
        viewModel.refreshLicenses()
        val lightTheme = ThemeHelper.isLightTheme(activity)
        val dialog = BottomSheetComposeDialog(activity, lightTheme)
        dialog.setContent {
            val screen by viewModel.getScreens().collectAsStateWithLifecycle()
            CompositionLocalProvider(LocalViewModelStoreOwner provides activity) {
                AppTheme(isLight = lightTheme) {
                    Column {
                        when (screen) {
                            QuickJoinScreens.LOADING -> CircularProgressIndicator(
                                Modifier.align(Alignment.CenterHorizontally).padding(LocalDimens.current.grid8)
                            )
                            QuickJoinScreens.QUICK_JOIN -> EmptyState(quickJoinType = type)
                            // After a purchase starts, the seats are read again once it is answered.
                            QuickJoinScreens.ADD_MORE_SEATS -> AddMoreSeatsScreen(activity) {
                                viewModel.observeNewPurchase()
                                viewModel.refreshLicenses()
                            }
                            QuickJoinScreens.NETWORK_FULL_OWNER ->
                                quickJoinErrorBottomSheet(true, viewModel.getNetworkFullOwnerText(), dialog::dismiss)
                            QuickJoinScreens.NETWORK_FULL_NOT_OWNER ->
                                quickJoinErrorBottomSheet(true, viewModel.getNetworkFullNotOwnerText(), dialog::dismiss)
                            QuickJoinScreens.SUBSCRIPTION_NOT_FOUND ->
                                quickJoinErrorBottomSheet(true, viewModel.getSubscriptionNotFoundText(), dialog::dismiss)
                            QuickJoinScreens.GENERIC_ERROR ->
                                quickJoinErrorBottomSheet(true, viewModel.getGenericErrorText(), dialog::dismiss)
                        }
                    }
                }
            }
        }
        dialog.show()
    }
}
