/*
 * Shows a promotional screen whose title, header, feature list and action button all come from
 * ConsumerUpsellManager, and opens a fallback website instead when there is nothing to show.
 * onCreate asks the manager to load content and then picks a path. If content is still being
 * fetched, it shows progress and checks once more after REFRESH_DELAY_MS through onContentFetched.
 * If there is no content, it opens the website and finishes. Otherwise it calls updateContent.
 * updateContent copies the manager's data into currentData and into a ConsumerUpsellAdapter, and
 * events of type 127 run it again.
 */
package com.seldezo.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ListView
import com.seldezo.R
import com.seldezo.analytics.UserActionAnalyticsEvent
import com.seldezo.consumer.ConsumerUpsellData
import com.seldezo.consumer.ConsumerUpsellManager
import com.seldezo.events.Event
import com.seldezo.platform.Utils
import com.seldezo.platform.UtmHelper
import com.seldezo.ui.extensions.applyBottomEdgePadding
import com.seldezo.util.SystemUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider

@AndroidEntryPoint
class ConsumerUpsellActivity : Hilt_ConsumerUpsellActivity() {
  /**
   * Read through get() at each use; the same provider is passed to the adapter so rows can load
   * images.
   */
  @Inject lateinit var upsellManagerProvider:Provider<ConsumerUpsellManager>

  /**
   * Passed to generateButtonUrl when the button is clicked; nothing shown here reassigns it.
   */
  private var campaign = ConsumerUpsellManager.ConsumerUpsellCampaign.SETTINGS
  /**
   * Snapshot taken in updateContent; the button listener reads it at click time, so a click uses
   * the latest data.
   */
  private var currentData:ConsumerUpsellData? = null

  override fun onEvent(e:Event) {
    super.onEvent(e)
    if (e.type == 127)
      updateContent()
  }

  override fun onCreate(savedInstanceState:Bundle?) {
    super.onCreate(savedInstanceState)

    val manager = upsellManagerProvider.get()
    if (manager == null) {
      openWebsite()
      return
    }

    // Only on first creation, so recreating the activity with saved state does not count the promo
    // as shown again.
    if (savedInstanceState == null)
      _analyticsProvider.get().trackEvent(UserActionAnalyticsEvent.promoShow())

    manager.loadContent(true)

    setContentView(R.layout.activity_consumer_upsell)

    applyBottomEdgePadding(findViewById(R.id.consumerUpsellContentContainer), getBottomInset())

    // Caps the list width at the shorter screen side, e.g. 1200 on a 1200x1920 display.
    if (SystemUtils.isScreenLarge(applicationContext))
      UiHelper.setWidth(getContentListView(), minOf(
        Utils.getOrientedLongSide(this),
        Utils.getOrientedShortSide(this)))

    setTitle(manager.upsellTitle)

    // Only one recheck: if content is still missing 2000 ms later, onContentFetched falls back to
    // the website.
    if (manager.isFetchingServerContent) {
      showProgress(_locale.optString("upsell_loading"))
      _uiRunner.post({ onContentFetched(this, manager) }, REFRESH_DELAY_MS)
    } else if (!manager.hasContent)
      openWebsite()
    else
      updateContent()
  }

  override fun onOptionsItemSelected(item:MenuItem):Boolean {
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }
    return false
  }

  override fun onResume() {
    super.onResume()
    _analyticsProvider.get().setUserScreen("WhatIsSeldezoWork")
  }

  private fun updateContent() {
    // Returns without changes when the layout has no list, e.g. an event arriving after onCreate
    // returned early.
    val listView = getContentListView() ?: return
    val manager = upsellManagerProvider.get()
    // Progress is hidden only once content exists; the title and data are still applied either
    // way.
    if (manager?.hasContent == true)
      hideProgress()

    setTitle(manager?.upsellTitle)
    currentData = manager?.data

    var isListUpdated = false
    // The first call creates the adapter and flags it for attaching; later calls reuse it and only
    // notify.
    val adapter = (listView.adapter as? ConsumerUpsellAdapter) ?: run {
      isListUpdated = true
      ConsumerUpsellAdapter(upsellManagerProvider)
    }

    adapter.title = currentData?.title
    adapter.subtitle = currentData?.subtitle
    adapter.descriptions = currentData?.descriptions
    adapter.imageNames = currentData?.imageNames

    // Scroll state is saved before attaching or notifying and restored afterwards, so refreshes
    // keep the user's position.
    val scroll = listView.onSaveInstanceState()
    if (isListUpdated)
      listView.adapter = adapter
    else
      adapter.notifyDataSetChanged()
    if (scroll != null)
      listView.onRestoreInstanceState(scroll)

    // Without buttonText the button keeps any earlier text and listener.
    currentData?.buttonText?.let { buttonText ->
      getUpsellButton()?.also {
        it.text = currentData?.buttonText

        // Exceptions from building the URL or starting the viewer are caught and ignored, so the
        // click then does nothing.
        it.setOnClickListener { clicked ->
          try {
            _analyticsProvider.get().setUserScreen("UpgradeToSeldezoWork")
            clicked.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(currentData?.generateButtonUrl(applicationContext, campaign))))
          } catch (_:Throwable) {
          }
        }
      }
    }
  }

  private fun getUpsellButton() = findViewById<View>(R.id.consumerUpsellButton) as? Button
  private fun getContentListView():ListView? = findViewById(R.id.consumerUpsellContentListView)

  /**
   * Finishes after launching the browser so this screen does not stay behind it.
   */
  private fun openWebsite() {
    val url = UtmHelper.buildUtmUrlNoKeyword(applicationContext, "https://teamradio.example", "zellowork_promo")
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    finish()
  }

  companion object {
    const val REFRESH_DELAY_MS = 2000L

    const val EXTRA_FROM_WORK_SIGN_IN = "fromSeldezoWorkSignIn"
    const val EXTRA_FROM_CONSUMER_SIGN_IN_WORK_TOGGLED = "fromConsumerSignInSeldezoWorkToggled"
    const val EXTRA_FROM_ADD_ACCOUNT = "fromAddAccount"
    const val EXTRA_FROM_OPTIONS = "fromOptions"

    /**
     * Static helper run after the delay; it takes the activity as an argument.
     */
    private fun onContentFetched(activity:ConsumerUpsellActivity, manager:ConsumerUpsellManager) {
      activity.hideProgress()
      if (manager.hasContent)
        activity.updateContent()
      else
        activity.openWebsite()
    }
  }
}
