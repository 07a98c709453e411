package com.seldezo.ui.consumerchannelquestionnaire

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.ui.SeldezoActivity

/**
 * Asks the owner of a new consumer channel what the channel is for. The answer is sent to
 * analytics and returned to the caller; leaving the screen without answering returns
 * RESULT_CANCELED.
 *
 * Extras: "channelName", the channel the question is about. Result data: "channelName" and
 * "choice", the value code of the chosen answer.
 */
class ConsumerChannelQuestionnaireActivity : SeldezoActivity() {

    private var channelName: String? = null
    private var selectedChoice: SurveyChoice? = null
    private lateinit var adapter: SimpleRadioChoiceAdapter
    private lateinit var submitButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channelName = intent?.getStringExtra(EXTRA_CHANNEL_NAME)
        if (channelName.isNullOrEmpty()) {
            finish()
            return
        }
        selectedChoice = savedInstanceState?.getParcelable(STATE_CHOICE)
        setResult(RESULT_CANCELED)
        setContentView(buildContent())
        title = _locale.optString("channel_questionnaire_title")
        trackEvent("screen_view", null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_CHOICE, selectedChoice)
    }

    private fun buildContent(): ViewGroup {
        val density = resources.displayMetrics.density
        val padding = (PADDING_DP * density).toInt()

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }

        val question = TextView(this).apply {
            text = _locale.optString("channel_questionnaire_question").replace("%channel%", channelName.orEmpty())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, QUESTION_TEXT_SIZE_SP)
            setPadding(0, 0, 0, padding)
        }
        root.addView(question, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        adapter = SimpleRadioChoiceAdapter(CHOICES, _locale, object : SimpleRadioChoiceAdapter.ChoiceSelectedListener {
            override fun onChoiceSelected(owner: SimpleRadioChoiceAdapter?, choice: SurveyChoice?) {
                onChoiceSelected(choice)
            }
        })
        selectedChoice?.let { adapter.setSelectedChoice(it) }
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ConsumerChannelQuestionnaireActivity)
            adapter = this@ConsumerChannelQuestionnaireActivity.adapter
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        submitButton = Button(this).apply {
            text = _locale.optString("button_submit")
            isEnabled = selectedChoice != null
            setOnClickListener { submit() }
        }
        root.addView(submitButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = padding
        })
        return root
    }

    private fun onChoiceSelected(choice: SurveyChoice?) {
        choice ?: return
        selectedChoice = choice
        adapter.setSelectedChoice(choice)
        // The adapter does not refresh bound rows by itself.
        adapter.notifyDataSetChanged()
        submitButton.isEnabled = true
    }

    private fun submit() {
        val choice = selectedChoice ?: return
        trackEvent("channel_questionnaire_submitted", choice)
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(EXTRA_CHANNEL_NAME, channelName)
                .putExtra(EXTRA_CHOICE, choice.getValueCode())
        )
        finish()
    }

    private fun trackEvent(name: String, choice: SurveyChoice?) {
        val event = BaseAnalyticsEvent(name)
            .addProperty("screen_name", SCREEN_NAME)
        if (choice != null) {
            event.addProperty("channel_purpose", choice.getAnalyticsKey())
        }
        _analyticsProvider.get().trackEvent(event)
    }

    companion object {
        const val EXTRA_CHANNEL_NAME = "channelName"
        const val EXTRA_CHOICE = "choice"
        private const val STATE_CHOICE = "selectedChoice"
        private const val SCREEN_NAME = "consumer_channel_questionnaire"
        private const val PADDING_DP = 16
        private const val QUESTION_TEXT_SIZE_SP = 18f

        /** What a channel can be for: language key, value code, analytics value. */
        private val CHOICES = listOf(
            SurveyChoice("channel_questionnaire_family_friends", 1, 1),
            SurveyChoice("channel_questionnaire_work", 2, 2),
            SurveyChoice("channel_questionnaire_community", 3, 3),
            SurveyChoice("channel_questionnaire_event", 4, 4),
            SurveyChoice("channel_questionnaire_other", 0, 0),
        )
    }
}
