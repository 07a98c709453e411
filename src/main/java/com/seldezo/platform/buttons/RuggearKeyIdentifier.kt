package com.seldezo.platform.buttons

import javax.inject.Inject

/**
 * Keys of Ruggear devices. Their PTT and SOS keys arrive as the public key events and broadcasts the
 * app already handles, so the adapter's behaviour applies as it is.
 */
class RuggearKeyIdentifier @Inject constructor() : HardwareKeyIdentifierAdapter()
