/*
 * Declares hooks that report a dispatch call's initiation with its method, outcome and target
 * user, plus when a call is taken and when it ends.
 */
package com.seldezo.plugins.dispatch

interface DispatchAnalytics {

    enum class CallMethod(val text: String) {
        HISTORY("history"),
        CHANNEL_USERS("channel_users"),
        TALK_SCREEN("talk_screen"),
        UNSUBSCRIBE("unsubscribe"),
        SIGN_OUT("sign_out"),
        EXIT("exit"),
        DRIVER_ENDED("driver_ended")
    }
    enum class CallOutcome(val text: String) { SUCCESS("success"), BUSY("busy"), ERROR("error"); }

    fun onCallInitiated(method: CallMethod, outcome: CallOutcome, targetUser: String)
    fun onCallTaken(call: DispatchCall)
    /**
     * A null method lets an end be reported without naming one.
     */
    fun onCallEnded(call: DispatchCall, method: CallMethod?)

}
