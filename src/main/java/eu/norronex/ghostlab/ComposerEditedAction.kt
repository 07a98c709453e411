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
    private val flag: Ref.BooleanRef,
    private val pending: Ref.ObjectRef<*>,
    private val draftRef: Ref.ObjectRef<*>,
    private val attachmentRef: Ref.ObjectRef<*>,
    private val layout: LinearLayout,
    private val view: TextView,
    private val activity: CommInboxActivity,
    private val textField: EditText,
    private val secondTextField: EditText,
    private val box: CheckBox,
    private val kindSpinner: Spinner,
    private val recipientSpinner: Spinner,
    private val labels: List<*>
) : () -> Unit {
    override fun invoke() {
        // Argument order must match onComposerEdited exactly. Several parameters share a
        // type, such as the refs, text fields and spinners, so a swap would still compile.
        CommInboxActivity.onComposerEdited(
            flag, pending, draftRef, attachmentRef, layout, view, activity, textField, secondTextField, box,
            kindSpinner, recipientSpinner, labels
        )
    }
}
