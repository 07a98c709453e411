/*
 * Shows a list of SurveyChoice items as single radio rows in a RecyclerView and reports taps to a
 * ChoiceSelectedListener. The adapter remembers one selected choice, and each bind checks the row
 * whose choice equals it; because SurveyChoice is a data class, equality compares all three
 * fields. Tapping the row both reports and records the selection, while tapping the radio button
 * itself only reports it. Recording a selection does not rebind any rows, so the checked marks
 * change only once rows are bound again.
 */
package com.seldezo.ui.consumerchannelquestionnaire

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R
import com.seldezo.localization.LanguageManager
import java.util.Objects

class SimpleRadioChoiceAdapter(
    private val choices: List<SurveyChoice>,
    private val languageManager: LanguageManager,
    private val listener: ChoiceSelectedListener
) : RecyclerView.Adapter<SimpleRadioChoiceAdapter.ViewHolder>() {
    private var selectedChoice: SurveyChoice? = null

    override fun getItemCount(): Int {
        return this.choices.size
    }

    /**
     * Stores the choice without notifying the adapter, so the check marks follow only after rows
     * are rebound.
     */
    fun setSelectedChoice(choice: SurveyChoice) {
        this.selectedChoice = choice
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = this.choices[position]
        holder.bind(item, this.listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and requireNonNull
        // throws if inflation returns null.
        return ViewHolder(
            Objects.requireNonNull<View?>(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.survey_radio_choice_item, parent, false)
            ), this
        )
    }

    interface ChoiceSelectedListener {
        fun onChoiceSelected(owner: SimpleRadioChoiceAdapter?, choice: SurveyChoice?)
    }

    inner class ViewHolder(itemView: View, private val owner: SimpleRadioChoiceAdapter) :
        RecyclerView.ViewHolder(itemView) {
        fun getOwner(): SimpleRadioChoiceAdapter {
            return this.owner
        }

        fun bind(choice: SurveyChoice, listener: ChoiceSelectedListener) {
            val radioButton = this.itemView.findViewById<RadioButton>(R.id.choiceItem)
            radioButton.setText(this@SimpleRadioChoiceAdapter.languageManager.optString(choice.getTextKey()))
            radioButton.setChecked(choice == this@SimpleRadioChoiceAdapter.selectedChoice)
            // Listeners are replaced on every bind because a recycled holder may now show a
            // different choice, and each lambda captures the choice of this bind.
            radioButton.setOnClickListener(View.OnClickListener { view: View? ->
                this.onRadioButtonClicked(
                    listener,
                    choice,
                    view
                )
            })
            this.itemView.setOnClickListener(View.OnClickListener { view: View? ->
                this.onRowClicked(
                    listener,
                    choice,
                    this@SimpleRadioChoiceAdapter,
                    view
                )
            })
        }

        private fun onRadioButtonClicked(
            listener: ChoiceSelectedListener,
            choice: SurveyChoice,
            view: View?
        ) {
            listener.onChoiceSelected(this.owner, choice)
        }

        private fun onRowClicked(
            listener: ChoiceSelectedListener,
            choice: SurveyChoice,
            adapter: SimpleRadioChoiceAdapter,
            view: View?
        ) {
            listener.onChoiceSelected(this.owner, choice)
            adapter.setSelectedChoice(choice)
        }
    }
}
