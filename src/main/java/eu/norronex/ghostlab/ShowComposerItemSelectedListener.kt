/*
 * Handles spinner selection events by calling fillRecipients with arguments fixed at construction.
 */
package eu.norronex.ghostlab

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import kotlin.Pair
import org.json.JSONObject

/**
 * restore is the same Draft on every call, not one rebuilt from the current input.
 */
class ShowComposerItemSelectedListener(
    private val options: List<Pair<String, String>>,
    private val kinds: List<String>,
    private val kind: Spinner,
    private val catalog: JSONObject,
    private val labels: List<String>,
    private val recipient: Spinner,
    private val restore: CommInboxActivity.Draft,
    private val activity: CommInboxActivity
) : AdapterView.OnItemSelectedListener {

    /**
     * Every selection reruns fillRecipients with the same captured arguments, including the
     * initial callback Spinner delivers. position is ignored.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        CommInboxActivity.fillRecipients(options, kinds, kind, catalog, labels, recipient, restore, activity)
    }

    /**
     * Clearing the selection does nothing, so the recipients stay as fillRecipients last left
     * them.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
