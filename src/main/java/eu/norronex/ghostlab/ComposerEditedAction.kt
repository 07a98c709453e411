package eu.norronex.ghostlab

import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Holds the shared refs and widgets so they can run later as a plain () -> Unit. Writes through
 * the refs stay visible to every holder.
 */
class ComposerEditedAction(
    private val sending: Ref.BooleanRef,
    private val pending: Ref.ObjectRef<*>,
    private val draftRef: Ref.ObjectRef<*>,
    private val attachmentRef: Ref.ObjectRef<*>,
    private val previewPanel: LinearLayout,
    private val hint: TextView,
    private val activity: CommInboxActivity,
    private val subject: EditText,
    private val text: EditText,
    private val ack: CheckBox,
    private val kindSpinner: Spinner,
    private val recipientSpinner: Spinner,
    private val labels: List<*>
) : () -> Unit {
    override fun invoke() {
        // Argument order must match onComposerEdited exactly. Several parameters share a
        // type, such as the refs, text fields and spinners, so a swap would still compile.
        CommInboxActivity.onComposerEdited(
            sending, pending, draftRef, attachmentRef, previewPanel, hint, activity, subject, text, ack,
            kindSpinner, recipientSpinner, labels
        )
    }
}
