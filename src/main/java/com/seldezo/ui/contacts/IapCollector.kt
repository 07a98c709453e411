package com.seldezo.ui.contacts

import android.content.Context
import com.seldezo.ui.iap.view.supportFormEffectCollector

/** Shows the support form effects of the subscription tiers page in [context]. */
internal fun iapCollector(context: Context, holder: ContactsDlgPageViewHolderWorkSubscriptionTiers) =
    supportFormEffectCollector(context, holder.languageManager, holder.uiManager, holder.logger, holder.iapModel)
