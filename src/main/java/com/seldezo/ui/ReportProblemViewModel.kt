/*
 * Holds the report-a-problem screen state in a MutableStateFlow and fills its localized texts from
 * LanguageManager, both at construction and whenever the language changes or languages load.
 * submitReport stores the entered text, turns progress on, then passes the body to Diagnostics
 * inside viewModelScope. Its success callback ends progress, sets finish and shows a toast. Its
 * error callback or a thrown exception ends progress and sets a popup message. Every update copies
 * the current state, so fields left unnamed keep their values.
 */
package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.core.Diagnostics
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ReportProblemViewModel @Inject constructor(
    private val diagnostics: Diagnostics,
    private val languageManager: LanguageManager,
    private val uiManager: UiManager
) : ViewModel(), LanguageManagerEvents {
    /**
     * Every change replaces value with a modified copy rather than mutating fields.
     */
    val state: MutableStateFlow<ReportProblemViewState>
    init {
        // Only the five texts come from createInitialState; problemText, progress and the flags
        // start at the ViewState defaults.
        val stateInitValues = createInitialState()

        state = MutableStateFlow(
            ReportProblemViewState(
                activityTitle = stateInitValues.activityTitle,
                captionText = stateInitValues.captionText,
                buttonText = stateInitValues.buttonText,
                buttonDescText = stateInitValues.buttonDescText,
                progressText = stateInitValues.progressText
            )
        )
    }

    /**
     * Copying just the text fields keeps problemText, showProgress, the popup and finish unchanged
     * across a language switch, so progress during a submission stays visible.
     */
    override fun onLanguageChanged() {
        val stateInitValues = createInitialState()

        state.value = state.value.copy(
            activityTitle = stateInitValues.activityTitle,
            captionText = stateInitValues.captionText,
            buttonText = stateInitValues.buttonText,
            buttonDescText = stateInitValues.buttonDescText,
            progressText = stateInitValues.progressText
        )
    }
    override fun onLanguagesLoaded() = onLanguageChanged()

    private fun createInitialState(): ReportProblemViewState {
        return ReportProblemViewState(
            activityTitle = languageManager.optString("report_a_problem"),
            captionText = languageManager.optString("feedback_caption"),
            buttonText = languageManager.optString("button_submit"),
            buttonDescText = languageManager.optString("button_submit"),
            progressText = languageManager.optString("feedback_sending")
        )
    }

    fun submitReport(problemText: String) {
        // Clearing showActivityPopup and finish first drops any popup or finish flag left by an
        // earlier attempt.
        state.value = state.value.copy(
            problemText = problemText,
            showProgress = true,
            showActivityPopup = null,
            finish = false
        )

        viewModelScope.launch {
            try {
                diagnostics.submitReport(
                    body = problemText,
                    onSuccess = {
                        state.value = state.value.copy(
                            showProgress = false,
                            finish = true
                        )
                        uiManager.showToast(
                            languageManager.optString("feedback_sent"),
                            null
                        )
                    },
                    onError = {
                        state.value = state.value.copy(
                            showProgress = false,
                            showActivityPopup = languageManager.optString("feedback_not_sent")
                        )
                    }
                )
            } catch (error: Throwable) {
                // Unlike onError, which leaves finish false, this path sets finish to true as well
                // as the popup.
                state.value = state.value.copy(
                    showProgress = false,
                    showActivityPopup = languageManager.optString("feedback_not_sent"),
                    finish = true
                )
            }
        }
    }

    /**
     * Only problemText and showActivityPopup change; progressText keeps its localized value.
     */
    fun setProgressText(progressText: String) {
        state.value = state.value.copy(
            problemText = progressText,
            showActivityPopup = null
        )
    }
}
