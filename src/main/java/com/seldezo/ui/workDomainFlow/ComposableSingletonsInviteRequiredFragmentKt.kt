package com.seldezo.ui.workDomainFlow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.seldezo.R
import com.seldezo.ui.theme.components.actionPanel
import com.seldezo.ui.theme.components.MainIllustrationWithText
import com.seldezo.ui.theme.components.model.ActionPanelCta
import com.seldezo.ui.theme.components.model.MainIllustrationWithTextData

/**
 * lightScreen and darkScreen read lightContent and darkContent only when they run, not while the object
 * initializes, so they can refer to lambdas declared below them.
 */
object ComposableSingletonsInviteRequiredFragmentKt {

   // Light illustration content wrapped in a Surface.
   val lightScreen: @Composable () -> Unit = {
      Surface(content = lightContent)
   }

   val lightContent: @Composable () -> Unit = {
      Column(
         modifier = Modifier.fillMaxSize(),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start
      ) {
         // weight(1.0F) gives the illustration all the height left after the action panel is
         // measured, which keeps the panel at the bottom of the full-size column.
         MainIllustrationWithText(
            Modifier.weight(1.0F),
            MainIllustrationWithTextData(R.mipmap.join_team_light, "Title", "Subtitle")
         )
         val primaryCta = ActionPanelCta("Primary CTA") {}
         val secondaryCta = ActionPanelCta("Secondary CTA") {}
         actionPanel(
            primaryCTA = primaryCta,
            secondaryCTA = secondaryCta
         )
      }
   }

   // Dark illustration content wrapped in a Surface.
   val darkScreen: @Composable () -> Unit = {
      Surface(content = darkContent)
   }

   /**
    * This is identical to lightContent except for the dark mipmap, so any layout change must be made
    * in both.
    */
   val darkContent: @Composable () -> Unit = {
      Column(
         modifier = Modifier.fillMaxSize(),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start
      ) {
         MainIllustrationWithText(
            Modifier.weight(1.0F),
            MainIllustrationWithTextData(R.mipmap.join_team_dark, "Title", "Subtitle")
         )
         val primaryCta = ActionPanelCta("Primary CTA") {}
         val secondaryCta = ActionPanelCta("Secondary CTA") {}
         actionPanel(
            primaryCTA = primaryCta,
            secondaryCTA = secondaryCta
         )
      }
   }
}
