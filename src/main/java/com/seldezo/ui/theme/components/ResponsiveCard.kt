package com.seldezo.ui.theme.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary

/**
 * A rounded card with an illustration on top and a centered title and subtitle below it. The card
 * takes the whole width it is given; the illustration keeps its aspect ratio across that width.
 */
@Composable
fun ResponsiveCard(
    painter: Painter,
    title: String,
    subtitle: String,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
) {
    val dimens = LocalDimens.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimens.grid3))
            .background(backgroundColor)
            .padding(bottom = dimens.grid4),
        verticalArrangement = Arrangement.spacedBy(dimens.grid2),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Text(
            modifier = Modifier.padding(horizontal = dimens.grid4),
            text = title,
            color = MaterialTheme.colors.textColorPrimary,
            style = MaterialTheme.typography.subtitle1,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            modifier = Modifier.padding(horizontal = dimens.grid4),
            text = subtitle,
            color = MaterialTheme.colors.secondaryText,
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center
        )
    }
}
