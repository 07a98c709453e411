/*
 * Declares an empty final class with no fields or methods.
 */
package com.seldezo.core;

public final class PermissionsImpl$$ExternalSyntheticBackport0 {
}
