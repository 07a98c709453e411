package com.seldezo.ui.qrcode.display

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.lifecycleScope
import com.seldezo.ui.qrcode.QrCodeComposable
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.textLink
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Shows the QR code of a user or channel, as sent by the profile screen in "contact_name" and
 * "contact_type", and saves it as a picture on request.
 */
@AndroidEntryPoint
class QRCodeDisplayActivity : Hilt_QRCodeDisplayActivity() {

    private val viewModel by viewModels<QRCodeDisplayViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("contact_name")
        val type = intent.getIntExtra("contact_type", -1)
        // Types 1 and 3 are channels and groups; the others are users.
        viewModel.showContact(name, type, type == 1 || type == 3)
        title = name ?: ""
        lifecycleScope.launch {
            viewModel.events.collect { _uiManager.showToast(it) }
        }
        setContent {
            AppTheme {
                val state by viewModel.state.collectAsState()
                val dimens = LocalDimens.current
                Surface(modifier = Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(dimens.grid6),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(dimens.grid4, Alignment.CenterVertically),
                    ) {
                        QrCodeComposable(
                            modifier = Modifier.size(dimens.grid150).fillMaxWidth(),
                            qrCode = state?.qrCode,
                            rich = true,
                            embedLogo = true,
                        )
                        state?.let { current ->
                            Text(
                                text = current.subtitle,
                                color = textColorSecondary(MaterialTheme.colors),
                                textAlign = TextAlign.Center,
                            )
                            TextButton(onClick = { viewModel.saveImage(this@QRCodeDisplayActivity) }) {
                                Text(text = current.saveText, color = textLink(MaterialTheme.colors))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
