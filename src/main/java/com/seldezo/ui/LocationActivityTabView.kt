package com.seldezo.ui

import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import com.seldezo.ui.theme.AppTheme
import kotlinx.coroutines.flow.StateFlow

/**
 * Shows the map type tabs of the location screen; [onTabSelected] gets the tab picked.
 */
fun setupTabView(view: ComposeView, tabs: StateFlow<List<LocationTab>>, onTabSelected: (LocationTab) -> Unit) {
    view.setContent {
        AppTheme {
            val items by tabs.collectAsState()
            var selected by remember { mutableIntStateOf(0) }
            if (items.isNotEmpty()) {
                val index = selected.coerceIn(0, items.size - 1)
                TabRow(selectedTabIndex = index) {
                    items.forEachIndexed { i, tab ->
                        Tab(
                            selected = i == index,
                            onClick = {
                                selected = i
                                onTabSelected(tab)
                            },
                            text = { Text(tab.label) },
                        )
                    }
                }
            }
        }
    }
}
