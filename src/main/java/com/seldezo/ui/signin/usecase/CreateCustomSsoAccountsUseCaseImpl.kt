/*
 * Turns a typed keyword into a preconfigured single sign-on account. invoke compares the keyword,
 * ignoring case, against fixed name lists and calls the factory that matches. Each factory builds
 * an SSO account with no other details, an invalid customization and an empty server config, then
 * points it at a fixed sign-in address. A keyword with no match, or a null keyword, gives null.
 */
package com.seldezo.ui.signin.usecase

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.core.Customizations
import com.seldezo.ui.singin.CreateCustomSsoAccountsUseCase
import javax.inject.Inject

class CreateCustomSsoAccountsUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val customizations: Customizations
) : CreateCustomSsoAccountsUseCase {

    /**
     * Matching is whole-string equality, not substring. A keyword typed in capitals still matches
     * a lower-case entry, but one with an extra space or trailing character matches nothing. Lists
     * are checked beta, stage, base, then platform stage and base. No name appears in two lists,
     * so this order does not change the result.
     */
    override operator fun invoke(keyword: String?): Account? {
        for (item in WPF_BETA_NAMES)
            if (item.equals(keyword, ignoreCase = true))
                return createWpfBetaAccount()

        for (item in WPF_STAGE_NAMES)
            if (item.equals(keyword, ignoreCase = true))
                return createWpfStageAccount()

        for (item in WPF_NAMES)
            if (item.equals(keyword, ignoreCase = true))
                return createWpfAccount()

        for (item in PLATFORM_SSO_STAGE_NAMES)
            if (item.equals(keyword, ignoreCase = true))
                return createPlatformSsoStageAccount()

        for (item in PLATFORM_SSO_NAMES)
            if (item.equals(keyword, ignoreCase = true))
                return createPlatformSsoAccount()

        return null
    }

    private fun createWpfBetaAccount(): Account {
        // All five leading arguments are null and only the auth type is given, as Sso.
        val account = accounts.create(null, null, null, null, null, AccountAuthType.Sso)
        account.setCustomizationAndServerConfig(customizations.provideInvalid(), "")
        account.customSsoUrl = "https://auth.beta.tenant-one.example/wpf"
        // The WPF factories also set a custom logout address; the platform SSO factories below
        // leave it unset.
        account.customSloUrl = "https://auth.beta.tenant-one.example/wpf/logout"
        return account
    }

    private fun createWpfAccount(): Account {
        val account = accounts.create(null, null, null, null, null, AccountAuthType.Sso)
        account.setCustomizationAndServerConfig(customizations.provideInvalid(), "")
        account.customSsoUrl = "https://auth.tenant-one.example/wpf"
        account.customSloUrl = "https://auth.tenant-one.example/wpf/logout"
        return account
    }

    private fun createWpfStageAccount(): Account {
        val account = accounts.create(null, null, null, null, null, AccountAuthType.Sso)
        account.setCustomizationAndServerConfig(customizations.provideInvalid(), "")
        account.customSsoUrl = "https://auth.stage.tenant-one.example/wpf"
        account.customSloUrl = "https://auth.stage.tenant-one.example/wpf/logout"
        return account
    }
    private fun createPlatformSsoAccount(): Account {
        val account = accounts.create(null, null, null, null, null, AccountAuthType.Sso)
        account.setCustomizationAndServerConfig(customizations.provideInvalid(), "")
        // The platform query parameter is part of the fixed sign-in address itself.
        account.customSsoUrl = "https://auth.tenant-two.example/sso?platform=android"
        return account
    }

    private fun createPlatformSsoStageAccount(): Account {
        val account = accounts.create(null, null, null, null, null, AccountAuthType.Sso)
        account.setCustomizationAndServerConfig(customizations.provideInvalid(), "")
        account.customSsoUrl = "https://auth.stage.tenant-two.example/sso?platform=android"
        return account
    }

    companion object {

        private val WPF_NAMES = listOf("sam's", "sams", "sam's club", "samsclub", "sams club")
        private val WPF_STAGE_NAMES = listOf("sam's stage", "sams stage", "sam's club stage", "samsclub stage", "sams club stage")
        private val WPF_BETA_NAMES = listOf("sam's beta", "sams beta", "sam's club beta", "samsclub beta", "sams club beta")

        private val PLATFORM_SSO_NAMES = listOf("wmca")
        private val PLATFORM_SSO_STAGE_NAMES = listOf("wmca stage")

        /**
         * Only the base WPF and platform SSO lists are exposed; the stage and beta lists stay
         * private.
         */
        val wpfNames: List<String>
            get() = WPF_NAMES

        val platformSsoNames: List<String>
            get() = PLATFORM_SSO_NAMES
    }

}
