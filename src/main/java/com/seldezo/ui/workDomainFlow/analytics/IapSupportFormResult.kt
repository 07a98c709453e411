/*
 * Lists three support-form outcomes; CLOSED carries the string exit, not closed.
 */
package com.seldezo.ui.workDomainFlow.analytics

enum class IapSupportFormResult(val value: String) {
    SUBMITTED("submitted"),
    CLOSED("exit"),
    ERROR("error")
}
