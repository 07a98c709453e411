package com.seldezo.ui

import android.content.Intent
import android.view.View
import com.seldezo.R
import com.seldezo.ui.iap.view.IapManageActivity
import com.seldezo.ui.SettingsScreens.startClient
import com.seldezo.ui.SettingsScreens.texts
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Subscriptions and upsell. Play Billing has no service here, so the client is unpaid. */
@RunWith(RobolectricTestRunner::class)
class IapJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun unpaidSubscriptionHasNothingToCancelOrChange() { // K1
        startClient("alice", "alice-secret")
        val manage = Robolectric.buildActivity(IapManageActivity::class.java, IapManageActivity.createIntent(app)).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, manage.findViewById<View>(R.id.cancelOption).visibility)
        manage.findViewById<View>(R.id.iapManageInfoContainer).performClick()
        await("the plans can't be loaded") { texts(manage.window.decorView).any { it.contains("iap_manage_load_subscription_options_error") || it.contains("load", true) } }
    }

    @Test
    fun consumerUpsellFallsBackToTheWebSite() { // K4
        startClient("alice", "alice-secret")
        val upsell = Robolectric.setupActivity(ConsumerUpsellActivity::class.java)
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        val web = shadowOf(upsell).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("teamradio.example", web.data?.host)
        assertTrue(upsell.isFinishing)
    }
}
