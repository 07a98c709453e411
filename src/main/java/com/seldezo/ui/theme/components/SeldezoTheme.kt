package com.seldezo.ui.theme.components

import android.content.res.Configuration
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.ui.theme.AppTheme

/** The app's light palette, for previews that pick one. */
internal val lightColors: Colors get() = com.seldezo.ui.theme.lightColors

/** The app's dark palette, for previews that pick one. */
internal val darkColors: Colors get() = com.seldezo.ui.theme.darkColors

/** [AppTheme] for the palette given, the system's light or dark one by default. */
@Composable
fun SeldezoTheme(
    colors: Colors = if (isSystemInDarkTheme()) darkColors else lightColors,
    content: @Composable () -> Unit
) {
    AppTheme(isLight = colors.isLight, content = content)
}

/** Preview on the app's background. */
@Preview(showBackground = true)
annotation class AppPreview

/** Preview once in light and once in dark mode. */
@Preview(name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class LightAndDarkThemePreview

@Composable
fun backButtonPreview() {
    backButton(modifier = androidx.compose.ui.Modifier, contentDescription = "Back", onClick = {})
}
