/*
 * Groups task inbox cards into five lists (claimed by me, claimed by others, created by me,
 * unclaimed, completed), together with the section, tab and format strings that label them.
 */
package com.seldezo.history.tasks.ui

data class TaskInboxViewState(
    val claimedByMeList: List<TaskInboxCardState>,
    val claimedByOthers: List<TaskInboxCardState>,
    val createdByMe: List<TaskInboxCardState>,
    val unclaimed: List<TaskInboxCardState>,
    val completed: List<TaskInboxCardState>,
    val sectionClaimedTitle: String,
    val sectionCreatedTitle: String,
    val sectionOpenTitle: String,
    val sectionClaimedByOthersTitle: String,
    val tabOpenTitle: String,
    val tabCompletedTitle: String,
    val inChannelByUserFormat: String
)
