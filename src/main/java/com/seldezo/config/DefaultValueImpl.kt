package com.seldezo.config

open class DefaultValueImpl(@Volatile private var value: Any?) : DefaultValue {
    override fun get(): Any? = value

    override fun mutate(value: Any?) {
        this.value = value
    }
}
