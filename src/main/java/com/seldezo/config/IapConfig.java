package com.seldezo.config;

import com.seldezo.accounts.Account;

import java.util.Map;

/**
 * Remote flags of in-app purchases and the purchase experiment.
 */
public interface IapConfig {
    boolean isUserInIapExperiment();

    Map<String, String> getIapExperimentUserProperties(Account account);

    Map<String, String> performIapExperimentAssignment(Account account);

    boolean getIapTabMainFlag();

    boolean getEnableIapSupportForm();

    boolean getEnableIapCancellationSurvey();
}
