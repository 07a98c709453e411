package com.seldezo.config;

/**
 * Remote flags of the work domain sign-up flow.
 */
public interface WorkDomainFlowConfig {
    boolean getWorkDomainFlowEnabled();

    boolean getNativeTrialFlowEnabled();

    boolean getSignupSurveyEnabled();

    boolean getInviteRequiredScreenEnabled();
}
