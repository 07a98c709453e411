/*
 * Shows a full-width text input that pairs a foundation BasicTextField with the Material 3
 * decoration box. It takes its colors from the Material theme, with a transparent container and a
 * secondaryVariant cursor and indicator, and it asks for focus once when it enters composition.
 * The caller owns the text: the field shows the string it is given and reports edits through
 * onValueChange. It changes only when the caller stores the new value, as the preview does with
 * remembered state.
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.Wallpapers
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.seldezo.ui.theme.AppTheme

@Composable
fun PrimaryTextInput(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Remembered so the same source survives recompositions; it is passed only to the decoration
    // box, which reads it to pick its state-dependent colors.
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = FocusRequester()
    // Container colors are transparent so only the indicator line and the text show over the
    // background; the text color actually drawn comes from textStyle below.
    val colors =
        TextFieldDefaults.colors(
            focusedTextColor = MaterialTheme.colors.onBackground,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            cursorColor = MaterialTheme.colors.secondaryVariant,
            focusedIndicatorColor = MaterialTheme.colors.secondaryVariant,
            unfocusedIndicatorColor = MaterialTheme.colors.secondaryVariant,
            disabledIndicatorColor = MaterialTheme.colors.secondaryVariant,
        )

    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        textStyle = MaterialTheme.typography.body2.copy(
            color = MaterialTheme.colors.onPrimary,
            letterSpacing = TextUnit.Unspecified,
        ),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        maxLines = maxLines,
        cursorBrush = SolidColor(MaterialTheme.colors.secondaryVariant),
        decorationBox =
            @Composable { innerTextField ->
                TextFieldDefaults.DecorationBox(
                    value = text,
                    innerTextField = innerTextField,
                    // The flag drives the decoration's enabled state; the decoration itself is never single-line
                    enabled = singleLine,
                    singleLine = false,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = false,
                    colors = colors,
                    contentPadding =
                        TextFieldDefaults.contentPaddingWithoutLabel(
                            start = 0.dp,
                            top = 0.dp,
                            bottom = 0.dp,
                        ),
                )
            },
    )

    // Keyed on Unit, so the request runs once when the input enters composition, not on every
    // recomposition; effects run after composition, by which point the modifier has attached the
    // requester.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

@Preview(showBackground = true, wallpaper = Wallpapers.BLUE_DOMINATED_EXAMPLE)
@Composable
fun TextInputPreview() {
    AppTheme {
        Column {
            // Each field has its own remembered state, so typing updates only that field; the
            // second starts filled to show existing text and sits 16dp lower.
            var text1 by remember { mutableStateOf("") }
            var text2 by remember { mutableStateOf("test12312312") }

            PrimaryTextInput(text = text1, onValueChange = { text1 = it })
            PrimaryTextInput(text = text2, onValueChange = { text2 = it }, modifier = Modifier.padding(top = 16.dp))
        }
    }
}
