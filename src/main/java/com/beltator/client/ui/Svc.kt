/*
 * Runs as a bound service that forwards start requests to com.seldezo.ui.Svc as a foreground
 * service. It holds a SvcWrapper from onCreate until onDestroy. The service stops itself when
 * clients unbind.
 */
package com.beltator.client.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.seldezo.ui.SvcWrapper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider

@AndroidEntryPoint
class Svc : Hilt_Svc() {
  @Inject
  lateinit var svcWrapperProvider: Provider<SvcWrapper>
  /**
   * Kept so that onDestroy unbinds the same instance that onCreate bound.
   */
  private var svcWrapper: SvcWrapper? = null
  private val binder = object : Binder() {}

  override fun onBind(intent: Intent): IBinder = binder

  override fun onCreate() {
    super.onCreate()
    svcWrapper = svcWrapperProvider.get()
    svcWrapper?.bind(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    svcWrapper?.unbind(this)
    svcWrapper = null
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Any error from starting the foreground service is swallowed, so START_STICKY is still
    // returned.
    try {
      // Copy the incoming intent so its action and extras reach com.seldezo.ui.Svc. A null intent
      // gets a bare one.
      val newIntent = intent?.let { Intent(it) }?.apply {
        component = ComponentName(this@Svc, com.seldezo.ui.Svc::class.java)
      } ?: Intent(this, com.seldezo.ui.Svc::class.java)
      ContextCompat.startForegroundService(this, newIntent)
    } catch (ignored: Throwable) {
    }
    return START_STICKY
  }

  override fun onUnbind(intent: Intent): Boolean {
    // Stops once clients unbind. Returning false means onRebind is not requested.
    stopSelf()
    return false
  }
}
