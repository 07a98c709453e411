package com.seldezo.ui.workDomainFlow.model

/** What the server says about a work email: free to sign up with, or why not. */
enum class NetworkCheckResponse {
    Ok,
    InvalidEmail,
    NetworkEmailExists,
    ActiveTrialDomain,
    Other,
    Error,
}
