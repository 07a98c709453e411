/*
 * Pairs a screen title with the ordered list of panels it shows.
 */
package com.seldezo.ui.workDomainFlow.model

data class SignupSurveyViewState(
        val title: String,
        val panelList: List<Panel>
        )
