package com.seldezo.client.core

import com.seldezo.config.DefaultValueImpl

/**
 * A default value whose entry is kept out of the config change analytics (device ids, tokens).
 */
class DefaultValueUntracked(value: Any?) : DefaultValueImpl(value)
