/*
 * Wraps a sendPreviewed call as a no-argument function, capturing the composer's widgets, refs,
 * lists, item and catalog so that a later invocation passes them on unchanged.
 */
package eu.norronex.ghostlab

import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The ObjectRef and BooleanRef fields are shared mutable cells, so sendPreviewed sees the values
 * they hold when invoke runs, not when this action was built.
 */
class SendPreviewedAction(
    private val pending: Ref.ObjectRef<*>,
    private val sending: Ref.BooleanRef,
    private val subject: EditText,
    private val text: EditText,
    private val draftRef: Ref.ObjectRef<*>,
    private val activity: CommInboxActivity,
    private val options: List<*>,
    private val kindSpinner: Spinner,
    private val kinds: List<*>,
    private val recipientSpinner: Spinner,
    private val item: CommMessageApi.Item,
    private val catalog: JSONObject,
    private val ack: CheckBox,
    private val attachmentRef: Ref.ObjectRef<*>,
    private val previewPanel: LinearLayout,
    private val attempt: Int,
    private val labels: List<*>
) : () -> Unit {
    override fun invoke() {
        // The order must match sendPreviewed. Same-typed neighbours such as kindSpinner
        // and recipientSpinner compile even when swapped.
        CommInboxActivity.sendPreviewed(
            pending, sending, subject, text, draftRef, activity, options, kindSpinner, kinds,
            recipientSpinner, item, catalog, ack, attachmentRef, previewPanel, attempt, labels
        )
    }
}
