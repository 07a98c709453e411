package com.seldezo.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ListView
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.core.Permissions
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.emergency.Emergency
import com.seldezo.events.Event
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics
import com.seldezo.pttbuttons.PttButtons
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The list of the PTT buttons (accessories, hardware keys, headsets): a tap opens a button's
 * settings, the add action looks for a new button.
 */
@AndroidEntryPoint
class PttButtonsActivity : Hilt_PttButtonsActivity() {
    @Inject
    lateinit var emergencyProvider: Lazy<Emergency>

    @Inject
    lateinit var pttAddRemoveAnalyticsProvider: Lazy<PttButtonAddRemoveAnalytics>

    @Inject
    lateinit var analyticsControllerProvider: Lazy<AnalyticsController>

    @Inject
    lateinit var pttButtonsProvider: Lazy<PttButtons>

    @Inject
    lateinit var permissionsProvider: Lazy<Permissions>

    @Inject
    lateinit var _blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>

    private var adapter: PttButtonsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        val listAdapter = PttButtonsAdapter(
            this, _config, _locale, emergencyProvider, _displayNamesProvider, _activeAccount,
            _diagnosticsProvider, _audioManagerProvider, _blueParrottSdkConnectionProvider, logger, _imageLoader,
        )
        adapter = listAdapter
        list.adapter = listAdapter
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            when (val item = listAdapter.getItem(position)) {
                is PttButtonsAdapter.ButtonItem -> startActivity(
                    Intent(this, PttButtonConfigureActivity::class.java)
                        .putExtra(PttButtonConfigureActivity.BUTTON_ID, item.button.id),
                )
                is ListViewTexttem -> item.linkUrl?.let { url ->
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (t: Throwable) {
                        logger.writeError("(BUTTONS) Can't open $url", t)
                    }
                }
            }
        }
        setContentView(list)
        setHomeAsUpEnabled(true)
        refreshList()
    }

    override fun onResume() {
        super.onResume()
        analyticsControllerProvider.get().setUserScreen("PttButtons")
        refreshList()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // 118: the PTT buttons changed.
        if (event.type == 118) {
            refreshList()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, R.id.menu_add, 0, _locale.optString("menu_add_ptt_button"))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_add -> {
                pttAddRemoveAnalyticsProvider.get().trackPttButtonMapStartTime()
                startActivity(Intent(this, AddPttButtonActivity::class.java))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun refreshList() {
        title = _locale.optString("options_ptt_buttons")
        val warning = if (permissionsProvider.get().needBluetoothConnectToDiscoverBluetoothDevices() &&
            !permissionsProvider.get().checkBluetoothConnect()) {
            _locale.optString("ptt_buttons_bluetooth_permission_warning")
        } else {
            null
        }
        adapter?.setButtonItems(ArrayList(pttButtonsProvider.get().buttons), null, null, warning)
    }
}
