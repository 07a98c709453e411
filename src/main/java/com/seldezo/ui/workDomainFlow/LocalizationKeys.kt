package com.seldezo.ui.workDomainFlow

/** Text keys of the work sign-up screens. */
object LocalizationKeys {
    const val GuideWorkDomainNetworkNameAlreadyExistsError = "guide_work_domain_network_name_already_exists_error"
    const val GuideWorkDomainPhoneNumberAlreadyExistsError = "guide_work_domain_phone_number_already_exists_error"
}
