/*
 * Draws a QR code sized to fit its container, with an optional themed background image behind it.
 * The composable first lets layout measure the Box. It stores the shorter side as availableSize,
 * and as size either that value or 60% of it when rich. The recomposition that follows then
 * encodes the string into a bitmap at that pixel size. createQrCodeTheme chooses light or dark
 * colors, a tinted logo and a background mipmap from resources, and bundles them into a
 * QrCodeTheme.
 */
package com.seldezo.ui.qrcode

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.seldezo.core.R
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import kotlin.math.min

/**
 * Renders a QR code image, optionally on a rich background.
 *
 * @param qrCode The string to be converted to a QR code.
 * @param rich Indicates that a rich background should be rendered.
 * @param embedLogo Indicates that a logo should be painted on the QR code.
 */
@Composable
fun QrCodeComposable(
    modifier: Modifier = Modifier,
    qrCode: String?,
    rich: Boolean,
    embedLogo: Boolean
) {
    val density = LocalDensity.current
    val dimens = LocalDimens.current
    val colors = MaterialTheme.colors

    val context = LocalContext.current
    // The fourth argument is true, so the theme's qrCodeBackgroundColor is always transparent
    // here, whatever rich is.
    val theme = createQrCodeTheme(context, colors.isLight, rich, true, embedLogo)
    // Both stay 0.dp until the first layout pass; assigning them inside onGloballyPositioned
    // causes a recomposition with the measured values.
    var availableSize by remember { mutableStateOf(0.dp) }
    var size by remember { mutableStateOf(0.dp) }

    Box(
        modifier = modifier.onGloballyPositioned { coordinates ->
            with (density) {
                // Taking the shorter side keeps the square inside the box; a 300x500 px box at
                // density 2 gives 150.dp, and with rich the QR code then gets 90.dp.
                availableSize = min(coordinates.size.width, coordinates.size.height).toDp()
                // The rich background takes the full available size, the QR code is drawn smaller inside it.
                size = if (rich) availableSize * 0.6f else availableSize
            }
        },
        contentAlignment = Alignment.TopStart
    ) {
        // Declared before the QR image so it is drawn underneath it; before measurement its size
        // is 0.dp.
        if (theme.background != null) {
            Image(
                painter = painterResource(theme.background),
                contentDescription = null,
                modifier = Modifier
                    .size(availableSize)
                    .align(Alignment.Center),
                contentScale = ContentScale.Inside
            )
        }
        // Nothing is encoded until a nonzero size has been measured.
        if (size != 0.dp) {
            // A null or empty string is treated as still loading, so a spinner is shown instead of
            // a code.
            if (qrCode.isNullOrEmpty()) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(dimens.grid16)
                        .align(Alignment.Center),
                    color = colors.onSurface,
                    trackColor = colors.secondary
                )
            } else {
                // Encodes at the on-screen pixel size so the bitmap is not rescaled; 90.dp at
                // density 2 gives 180 px. This runs again on every recomposition.
                val encodePx = with(density) { size.toPx().toInt() }
                val bitmap = QRCodeEncoder.encode(
                    qrCode,
                    encodePx,
                    theme.logo,
                    theme.qrCodeColor,
                    theme.qrCodeBackgroundColor
                )
                Image(
                    bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(size),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * Previews cover a rich background in light and dark themes, plus a plain light variant with the
 * logo.
 */
@Composable
private fun QrCodeComposablePreviewLight() {
    AppTheme(true) {
        QrCodeComposable(qrCode = "QR code preview", rich = true, embedLogo = false)
    }
}

@Composable
private fun QrCodeComposablePreviewDark() {
    AppTheme(false) {
        QrCodeComposable(qrCode = "QR code preview", rich = true, embedLogo = false)
    }
}

@Composable
private fun QrCodeComposablePreviewLightSimple() {
    AppTheme(true) {
        QrCodeComposable(qrCode = "QR code preview", rich = false, embedLogo = true)
    }
}

/**
 * Each color is resolved against the context theme, and light versus dark picks the matching
 * resource.
 */
fun createQrCodeTheme(
    context: Context,
    isLight: Boolean,
    richBackground: Boolean,
    transparentBackground: Boolean,
    drawLogo: Boolean
): QrCodeTheme {
    val qrCodeColor = ResourcesCompat.getColor(
        context.resources,
        if (isLight) R.color.qr_code_light else R.color.qr_code_dark, context.theme
    )
    // Without a rich image or transparency, the background uses the opposite QR color resource, so
    // code and background swap colors between themes.
    val qrCodeBackgroundColor =
        if (richBackground || transparentBackground) {
            Color.Transparent.toArgb()
        } else {
            ResourcesCompat.getColor(
                context.resources,
                if (isLight) R.color.qr_code_dark else R.color.qr_code_light, context.theme
            )
        }

    val logo =
        if (drawLogo) {
            // The logo tint depends on the theme; if getDrawable returns null, logo is null.
            ResourcesCompat.getColor(
                context.resources,
                if (isLight) R.color.qr_code_logo_light else R.color.qr_code_logo_dark, context.theme
            ).let { tint ->
                ResourcesCompat.getDrawable(context.resources, R.drawable.ic_qr_code_logo, context.theme)
                    ?.also { it.setTint(tint) }
            }
        } else {
            null
        }

    val background =
        if (richBackground)
            // These mipmaps come from the app module's R, while the colors and logo come from the
            // core R.
            if (isLight) com.seldezo.R.mipmap.qr_code_background_light else com.seldezo.R.mipmap.qr_code_background_dark
        else
            null

    // background is null unless richBackground is set, so the composable then draws no background
    // image.
    return QrCodeTheme(qrCodeColor, qrCodeBackgroundColor, logo, background)
}
