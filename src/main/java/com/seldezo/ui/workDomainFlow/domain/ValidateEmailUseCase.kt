package com.seldezo.ui.workDomainFlow.domain

import android.util.Patterns
import javax.inject.Inject

/** Whether text has the form of an email address. */
class ValidateEmailUseCase @Inject constructor() {
    operator fun invoke(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}
