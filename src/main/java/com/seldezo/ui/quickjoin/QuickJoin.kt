package com.seldezo.ui.quickjoin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import com.seldezo.core.R
import com.seldezo.ui.qrcode.QrCodeComposable
import com.seldezo.ui.theme.LocalDimens

/**
 * Shows 'Quick Join' content
 *
 * @param showQrCode (Boolean) - 'true' if QR Code should be shown, otherwise image should be shown
 *
 * @param image – (Composable lambda) - an image or QR Code to show for quick join
 *
 * @param text (Composable lambda) – text content to show below the image or QR Code
 *
 * @param buttons (Composable lambda) – buttons to show under text
 */
@Composable
fun QuickJoinContent(
    showQrCode: Boolean,
    image: @Composable ( () -> Unit ),
    text: @Composable ( () -> Unit ),
    buttons: @Composable ( () -> Unit )
)
{
    // Wide means maxWidth is strictly greater than maxHeight of the space this box is given, not
    // of the device, so a square area uses the portrait layout.
    BoxWithConstraints()
    {
        // constraints tell the screen orientation
        val isWideScreen = maxWidth > maxHeight
        QuickJoinContent(
            showQrCode = showQrCode,
            isWide = isWideScreen,
            image = image,
            text = text,
            buttons = buttons
        )
    }
}

/**
 * Shows 'Quick Join' content that changes layout depending on screen orientation
 *
 * @param showQrCode (Boolean) - 'true' if QR Code should be shown, otherwise image should be shown
 *
 * @param isWide (Boolean) - 'true' if screen is wider than height
 *
 * @param image – (Composable lambda) - an image or QR Code to show for quick join
 *
 * @param text (Composable lambda) – text content to show below the image or QR Code
 *
 * @param buttons (Composable lambda) – buttons to show under text
 */
@Composable
fun QuickJoinContent(
    showQrCode: Boolean,
    isWide: Boolean,
    image: @Composable ( () -> Unit ),
    text: @Composable ( () -> Unit ),
    buttons: @Composable ( () -> Unit )
)
{
    // only change layout for landscape if we are showing QR Code
    if (isWide && showQrCode)
        // A wide screen showing only an image still uses the portrait layout.
        QuickJoinLandscape(image = image, text = text, buttons = buttons)
    else
        QuickJoinPortrait(image = image, text = text, buttons = buttons)
}

@Composable
private fun QuickJoinLandscape(
    image: @Composable ( () -> Unit ),
    text: @Composable ( () -> Unit ),
    buttons: @Composable ( () -> Unit )
)
{
    val dimens = LocalDimens.current
    // The row takes its children's minimum intrinsic height, giving the right column's fillMaxSize
    // a bounded height to fill.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top)
    {
        // left half: image
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(dimens.grid2),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally)
        {
            image()
        }

        // right half: text and buttons
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(dimens.grid4),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start)
        {
            text()
            buttons()
        }
    }
}

@Composable
private fun QuickJoinPortrait(
    image: @Composable ( () -> Unit ),
    text: @Composable ( () -> Unit ),
    buttons: @Composable ( () -> Unit )
)
{
    // basic layout is centered image, centered text and centered buttons
    val dimens = LocalDimens.current
    // Padding comes before verticalScroll here, so it stays fixed around the scrolling area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimens.grid4)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment =  Alignment.CenterHorizontally)
    {
        image()
        text()
        buttons()
    }
}

@Composable
fun QuickJoinImageContent(
    imageRes: Int? = null,
    qrText: String? = null,
    showQrCode: Boolean
) {
    val dimens = LocalDimens.current

    // When showQrCode is false and imageRes is null, nothing is drawn.
    if (showQrCode) {
        // container size, updated once the container is laid out
        val density = LocalDensity.current
        // Starts at 0.dp, so the first frame draws the QR code at zero size. Once the container is
        // laid out, the state changes and the code is redrawn at the capped width.
        val containerSize = remember { mutableStateOf(0.dp) }
        val maxQrSize = dimensionResource(id = R.dimen.qr_code_container_size)

        // full width container that fits qr code with max size of qr_code_container_size
        QrCodeComposable(
            Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    // get container width in dp
                    val suggestedContainerSize = with(density) { coordinates.size.width.toDp() }.value
                    // limit qr code to max size
                    containerSize.value = min(maxQrSize, suggestedContainerSize.dp)
                }
                // set container size which is guaranteed to be <= max qr size
                .size(containerSize.value),
            qrText,
            true,
            true
        )
    } else if (imageRes != null) {
        // contentDescription is null, so accessibility services treat the image as decorative.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.grid4),
            painter = painterResource(id = imageRes),
            contentDescription = null,
        )
    }
}
