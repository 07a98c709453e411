/*
 * Shows the current message state on a device status light, through either a notification LED or
 * on/off broadcast intents. create picks the variant from the build brand and model, and callers
 * then call refresh, which reduces the client's MessageManager to one of four states and passes it
 * to that variant's setState. The notification variant posts or cancels one LED notification. The
 * broadcast variants switch a green and a red light, and a periodic timer blinks red while
 * connecting.
 */
package com.seldezo.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import com.seldezo.core.PowerManager
import com.seldezo.messages.MessageManager
import com.seldezo.platform.Environment
import com.seldezo.platform.timers.BackgroundTimerImpl
import com.seldezo.ui.notifications.NotificationIds

class VisualStatus {
    companion object {
        @JvmStatic
        fun create(context: Context, powerManager: PowerManager): VisualStatusIndicator {
            // Two models of one brand use the notification LED, and one model of another brand
            // gets its own broadcast actions; every other device uses the default broadcast
            // variant.
            if (Build.BRAND == "alps" && (Build.MODEL == "N58A" || Build.MODEL == "N50A")) {
                return Talkpod(context)
            } else if (Build.BRAND == "Inrico" && Build.MODEL == "SOTEN_XL01A") {
                return Inrico(context, powerManager)
            }
            return SeldezoAPI(context, powerManager)
        }
    }

    abstract class VisualStatusIndicatorBase : VisualStatusIndicator {
        override fun refresh() {
            val env = Environment.getClient()
            // With no client there is no message state to show, so the light is switched off.
            if (env == null) {
                setState(State.NONE)
                return
            }

            var state: State = State.NONE
            val mm: MessageManager = env.getMessageManager()
            // Checks run in priority order, so receiving wins over sending and sending over
            // connecting; each state also needs its contact to be non-null, otherwise the result
            // stays NONE.
            if (mm.isReceiving() && mm.getIncomingContact() != null) {
                state = State.INCOMING
            } else if (mm.isSending() && mm.getOutgoingContact() != null) {
                state = State.OUTGOING
            } else if (mm.isConnecting() && mm.getOutgoingContact() != null) {
                state = State.CONNECTING_TO_SEND
            }
            setState(state)
        }

        abstract fun setState(state: State)

        enum class State {
            NONE,
            INCOMING,
            OUTGOING,
            CONNECTING_TO_SEND
        }
    }

    class Talkpod(val context: Context) : VisualStatusIndicatorBase() {
        override fun setState(state: State) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A new notification is posted under the same id on each call, so it replaces the
            // previous LED setting instead of adding one.
            val notification = Notification()
            when (state) {
                State.NONE -> {
                    notification.ledARGB = Color.TRANSPARENT
                    notification.flags = Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_ONGOING_EVENT
                    notification.ledOnMS = 0
                    notification.ledOffMS = 0
                    // NONE cancels the LED notification rather than posting the transparent one
                    // built above.
                    nm.cancel(NotificationIds.VISUAL_STATUS_LED)
                    return
                }

                State.INCOMING -> {
                    notification.ledARGB = Color.GREEN
                    notification.flags = Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_ONGOING_EVENT
                    // An on time of 1 ms with an off time of 0 keeps the LED lit without flashing.
                    notification.ledOnMS = 1
                    notification.ledOffMS = 0
                }

                State.OUTGOING -> {
                    notification.ledARGB = Color.RED
                    notification.flags = Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_ONGOING_EVENT
                    notification.ledOnMS = 1
                    notification.ledOffMS = 0
                }

                State.CONNECTING_TO_SEND -> {
                    notification.ledARGB = Color.RED
                    notification.flags = Notification.FLAG_SHOW_LIGHTS or Notification.FLAG_ONGOING_EVENT
                    notification.ledOnMS = 200
                    notification.ledOffMS = 200
                }
            }
            nm.notify(NotificationIds.VISUAL_STATUS_LED, notification)
        }
    }

    class Inrico(context: Context, powerManager: PowerManager) : IntentBasedVisualStatusIndicator(context, powerManager) {
        override val greenOnIntent = Intent("com.dfl.greenled.on")
        override val greenOffIntent = Intent("com.dfl.greenled.off")
        override val redOnIntent = Intent("com.dfl.redled.on")
        override val redOffIntent = Intent("com.dfl.redled.off")
    }

    class SeldezoAPI(context: Context, powerManager: PowerManager) : IntentBasedVisualStatusIndicator(context, powerManager) {
        /**
         * Both on intents share one action and differ only in a Long color extra, so a receiver
         * must read it as a long; each is built once on first use and then reused.
         */
        private val greenOn: Intent by lazy {
            Intent("com.seldezo.intent.led.on").also {
                it.putExtra("com.seldezo.extra.color", 0xFF00FF00L)
            }
        }
        private val redOn: Intent by lazy {
            Intent("com.seldezo.intent.led.on").also {
                it.putExtra("com.seldezo.extra.color", 0xFFFF0000L)
            }
        }

        override val greenOnIntent: Intent
            get() = greenOn
        /**
         * Green off and red off use the same action, so NONE sends this broadcast twice.
         */
        override val greenOffIntent = Intent("com.seldezo.intent.led.off")
        override val redOnIntent: Intent
            get() = redOn
        override val redOffIntent = Intent("com.seldezo.intent.led.off")
    }

    abstract class IntentBasedVisualStatusIndicator(
        val context: Context,
        val powerManager: PowerManager
    ) : VisualStatusIndicatorBase() {
        abstract val greenOnIntent: Intent
        abstract val greenOffIntent: Intent
        abstract val redOnIntent: Intent
        abstract val redOffIntent: Intent
        /**
         * Calls blinkLed every 200 ms during CONNECTING_TO_SEND; every other state stops it first,
         * so no later tick overrides the light that state sets.
         */
        private val timer: BackgroundTimerImpl = BackgroundTimerImpl(powerManager)
        private var blinkOn = false

        override fun setState(state: State) {
            when (state) {
                State.NONE -> {
                    timer.stop()
                    blinkOn = false
                    runSafely {
                        context.sendBroadcast(greenOffIntent)
                        context.sendBroadcast(redOffIntent)
                    }
                }

                State.INCOMING -> {
                    blinkOn = false
                    timer.stop()
                    runSafely {
                        context.sendBroadcast(redOffIntent)
                        context.sendBroadcast(greenOnIntent)
                    }
                }

                State.OUTGOING -> {
                    blinkOn = false
                    timer.stop()
                    runSafely {
                        context.sendBroadcast(greenOffIntent)
                        context.sendBroadcast(redOnIntent)
                    }
                }

                State.CONNECTING_TO_SEND -> {
                    // Red is switched on right away and blinkOn records that, so the first tick
                    // sends red off and the next sends red on, alternating every 200 ms.
                    blinkOn = true
                    runSafely { context.sendBroadcast(redOnIntent) }
                    // A repeated CONNECTING_TO_SEND while blinking only re-sends red on and resets
                    // blinkOn, and keeps the running timer instead of starting another.
                    if (!timer.isRunning()) {
                        timer.startPeriodic(
                            200L,
                            this@IntentBasedVisualStatusIndicator::blinkLed,
                            "LED blinker"
                        )
                    }
                }
            }
        }

        /**
         * Swallows any failure from sending; if the first of two broadcasts in a block throws, the
         * second is skipped.
         */
        private fun runSafely(block: () -> Unit) {
            try {
                block()
            } catch (e: Throwable) {
                // ignore
            }
        }

        private fun blinkLed() {
            val intent = if (!blinkOn) redOnIntent else redOffIntent
            blinkOn = !blinkOn
            runSafely { context.sendBroadcast(intent) }
        }
    }
}
