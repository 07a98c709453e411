/*
 * Names integer outcome codes; each constant's code is distinct, from OK at 200 up to NO_INTERNET
 * at 1000.
 */
package com.seldezo.ui.workDomainFlow.model

enum class StatusCode(val code: Int) {
    OK(200),
    NETWORK_NAME_ALREADY_EXISTS(405),
    DATABASE_ERROR(501),
    INVALID_NETWORK_NAME(602),
    INVALID_EMAIL(603),
    INVALID_NAME(604),
    INVALID_PHONE(605),
    NO_MANDATORY_PARAMS(606),
    NETWORK_EMAIL_ALREADY_EXISTS(703),
    INVALID_EMAIL_RFC(704),
    ACTIVE_TRIAL_DOMAIN(705),
    NO_INTERNET(1000)
}
