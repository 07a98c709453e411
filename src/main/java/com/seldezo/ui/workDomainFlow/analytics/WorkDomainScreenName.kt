/*
 * Names the screens of the work-domain flow, each mapped to a fixed string in value.
 */
package com.seldezo.ui.workDomainFlow.analytics

enum class WorkDomainScreenName(val value: String) {
    Email("EnterEmail"),
    /**
     * Names and strings differ here: Company maps to SetCredentials and Network to TrialDetails.
     */
    Company("SetCredentials"),
    Network("TrialDetails"),
    Welcome("WelcomeScreen"),
    Upsell("SeldezoWorkPrompt"),
    ConsumerDetails("ConsumerDetails"),
    ConsumerSignup("ConsumerSignup"),
    SignupSurvey("SeldezoUsageSelection"),
    UpgradeTab("UpgradeTab"),
    ActiveTrialInviteRequired("ActiveTrialRequestInvite"),
    JoinTeamInviteRequired("JoinTeamRequestInvite")
}
