package com.seldezo.sdk;

/**
 * Contains auto-generated application settings.
 */
public final class BuildConfig
{
    /** The build type. */
    public static final String BUILD_TYPE = "sdk";
    /**
     * Specifies whether this version is for debugging (<code>true</code>) or not (<code>false</code>).
     */
    public static final boolean DEBUG = false;
    /** The name of the library package. */
    public static final String LIBRARY_PACKAGE_NAME = "com.seldezo.sdk";
	/** The Seldezo SDK version. */
	public static final String SELDEZO_SDK_VERSION = "3.1.0";
}
