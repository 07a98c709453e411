package com.seldezo.ui.mainmenu

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Where the main menu button leads: the main menu screen, handed over in [scope]. */
class GetMainMenuDestinationUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun getDestination(scope: CoroutineScope, onDestination: (Intent) -> Unit) {
        scope.launch {
            onDestination(Intent(context, MainMenuActivity::class.java))
        }
    }
}
