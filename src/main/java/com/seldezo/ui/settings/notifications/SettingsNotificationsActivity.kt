package com.seldezo.ui.settings.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim
import dagger.hilt.android.AndroidEntryPoint

/**
 * The alert settings: the list of alerts with their sound and vibrate switches and, started with
 * an alert's keys, the sounds to choose from for that alert.
 */
@AndroidEntryPoint
class SettingsNotificationsActivity : Hilt_SettingsNotificationsActivity() {

    private val viewModel by viewModels<SettingsNotificationsViewModel>()
    private val detailViewModel by viewModels<SettingsNotificationsDetailViewModel>()

    private val detailKey: String?
        get() = intent.getStringExtra(EXTRA_LOCALIZATION_KEY)

    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (detailKey == null) {
            setContentView(R.layout.activity_settings_notifications)
            showList()
        } else {
            setContentView(R.layout.activity_settings_notifications_detail)
            showDetail()
        }
    }

    private fun showList() {
        viewModel.title.observe(this) { title = it }
        // Choosing an alert's sound opens this screen again for that alert.
        viewModel.notificationCallback = { msgKey, configKey ->
            startActivity(createIntent(this, msgKey, configKey))
        }
        val recyclerView = setupRecyclerView()
        recyclerView.adapter = SettingsNotificationsAdapter(this, viewModel, _imageLoader)
    }

    private fun showDetail() {
        title = _locale.optString("options_alert_sound_title")
        detailViewModel.setUp(detailKey, intent.getStringExtra(EXTRA_CONFIG_KEY))
        val descriptionView: TextView? = findViewById(R.id.descriptionTextView)
        detailViewModel.description.observe(this) { descriptionView?.text = it }
        detailViewModel.errorMessage.observe(this) {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            }
        }
        val recyclerView = setupRecyclerView()
        recyclerView.adapter = SettingsNotificationsDetailAdapter(this, detailViewModel, _permissionsProvider, _imageLoader)
        detailViewModel.scrollToTop.observe(this) { recyclerView.adapter?.notifyDataSetChanged(); recyclerView.scrollToPosition(it) }
        detailViewModel.scrollPosition.observe(this) { recyclerView.adapter?.notifyDataSetChanged(); recyclerView.scrollToPosition(it) }
    }

    private fun setupRecyclerView(): RecyclerView {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        applyBottomEdgeWithScrim(recyclerView, getBottomInset())
        this.recyclerView = recyclerView
        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        if (detailKey == null) {
            viewModel.onShown()
        } else {
            detailViewModel.onShown()
            // A sound file may have been added, or the storage permission granted, meanwhile.
            detailViewModel.refreshItems()
        }
    }

    override fun onPause() {
        super.onPause()
        if (detailKey == null) {
            viewModel.onHidden()
        } else {
            detailViewModel.onHidden()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val EXTRA_LOCALIZATION_KEY = "com.seldezo.settings.notificationKey"
        private const val EXTRA_CONFIG_KEY = "com.seldezo.settings.notificationConfigKey"

        /** The alert settings; with [localizationKey] and [configKey], the sounds of that alert. */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, localizationKey: String? = null, configKey: String? = null): Intent =
            Intent(context, SettingsNotificationsActivity::class.java)
                .putExtra(EXTRA_LOCALIZATION_KEY, localizationKey)
                .putExtra(EXTRA_CONFIG_KEY, configKey)
    }
}
