package com.seldezo.di

/**
 * What the SDK graph takes from the client it is embedded in.
 */
interface SdkDependencies {
    /** The client-side helper the SDK graph keeps one instance of. */
    interface SdkDependency
}
