/*
 * Wraps a platform Drawable as a Compose Painter: the composable loads the resource once per
 * context and id, and each draw stretches the drawable to the current draw area on the native
 * canvas.
 */
package unnamed

import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

private class AndroidDrawablePainter(val drawable: Drawable) : Painter() {

    // Captured once from the drawable's intrinsic dimensions at construction.
    override val intrinsicSize: Size = run {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // Both dimensions must be positive; one non-positive value, such as the -1 reported for no
        // intrinsic size, makes the whole size Unspecified.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            Size(
                intrinsicWidth.toFloat(),
                intrinsicHeight.toFloat(),
            )
        } else {
            Size.Unspecified
        }
    }

    override fun DrawScope.onDraw() {
        // Bounds are set only for this draw, e.g. 120.6 x 40.4 rounds to 121 x 40, then restored
        // so the drawable keeps its previous bounds.
        val oldBounds: Rect = drawable.copyBounds()
        drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
        drawable.draw(drawContext.canvas.nativeCanvas)
        drawable.bounds = oldBounds
    }
}

/**
 * Paints the drawable resource at its own intrinsic size; null when the resource can't be loaded.
 */
@Composable
fun drawablePainter(@DrawableRes id: Int): Painter? {
    val context = LocalContext.current
    return remember(context, id) {
        // A thrown exception or a null drawable both yield null.
        runCatching { ContextCompat.getDrawable(context, id) }.getOrNull()?.let { AndroidDrawablePainter(it) }
    }
}
