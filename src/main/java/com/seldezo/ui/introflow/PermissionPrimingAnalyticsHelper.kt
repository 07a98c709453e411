/*
 * Holds process-wide flags and two permission-name sets in a singleton for the permission priming
 * flow, and turns permission state into Long bitmasks. Callers record which priming screens were
 * shown through the boolean setters and store the requested and granted names through the set
 * setters. resetState puts every flag back to false and empties both sets. toRequestedBitmask maps
 * requested manifest names plus three prompt flags to RequestedPermission bits. toGrantedBitmask
 * asks Permissions what is currently granted and maps the result to GrantedPermission bits.
 */
package com.seldezo.ui.introflow

import android.Manifest
import com.seldezo.core.Permissions

object PermissionPrimingAnalyticsHelper {
    private var locationPrimingDisplayed = false
    private var settingsScreenDisplayed = false
    private var batteryOptimizationDisplayed = false
    private var overlayPrimingDisplayed = false
    /**
     * The setters replace each set wholesale, so each field holds whatever set object the caller
     * last passed in.
     */
    private var requestedPermissionNames: MutableSet<String> = mutableSetOf()
    private var grantedPermissionNames: MutableSet<String> = mutableSetOf()

    /**
     * Returns the stored mutable set itself under a read-only type, so it reflects later changes
     * and the clear in resetState.
     */
    fun getRequestedPermissionNames(): Set<String> = requestedPermissionNames

    fun getGrantedPermissionNames(): Set<String> = grantedPermissionNames

    @JvmStatic
    fun isLocationPrimingDisplayed(): Boolean = locationPrimingDisplayed

    @JvmStatic
    fun isSettingsScreenDisplayed(): Boolean = settingsScreenDisplayed

    @JvmStatic
    fun isBatteryOptimizationDisplayed(): Boolean = batteryOptimizationDisplayed

    @JvmStatic
    fun isOverlayPrimingDisplayed(): Boolean = overlayPrimingDisplayed

    @JvmStatic
    fun setLocationPrimingDisplayed(flag: Boolean) {
        locationPrimingDisplayed = flag
    }

    @JvmStatic
    fun setSettingsScreenDisplayed(flag: Boolean) {
        settingsScreenDisplayed = flag
    }

    @JvmStatic
    fun setBatteryOptimizationDisplayed(flag: Boolean) {
        batteryOptimizationDisplayed = flag
    }

    @JvmStatic
    fun setOverlayPrimingDisplayed(flag: Boolean) {
        overlayPrimingDisplayed = flag
    }

    /**
     * Stores a reference to the caller's set, not a copy. resetState's clear therefore empties
     * that same set, and changes the caller makes show up here.
     */
    fun setRequestedPermissionNames(permissionNames: MutableSet<String>) {
        requestedPermissionNames = permissionNames
    }

    fun setGrantedPermissionNames(permissionNames: MutableSet<String>) {
        grantedPermissionNames = permissionNames
    }

    /**
     * Empties the current sets in place instead of swapping in new ones, so a set handed in
     * earlier by a caller is cleared as well.
     */
    @JvmStatic
    fun resetState() {
        locationPrimingDisplayed = false
        settingsScreenDisplayed = false
        batteryOptimizationDisplayed = false
        overlayPrimingDisplayed = false
        requestedPermissionNames.clear()
        grantedPermissionNames.clear()
    }

    @JvmStatic
    fun resetTracking() {
    }

    @JvmStatic
    fun prepareTracking() {
    }

    @JvmStatic
    fun flushTracking() {
    }

    @JvmStatic
    fun releaseTracking() {
    }

    /**
     * Each matching name or flag ORs in one bit. For example, RECORD_AUDIO and BLUETOOTH_CONNECT
     * with batteryOptimization true give 0x0001 | 0x0040 | 0x200 = 0x241. An empty set with all
     * flags false gives 0.
     */
    @JvmStatic
    fun toRequestedBitmask(requested: Set<String>, batteryOptimization: Boolean, locationPrompt: Boolean, locationSettings: Boolean): Long {
        var mask = 0L
        if (requested.contains(Manifest.permission.RECORD_AUDIO)) {
            mask = mask or RequestedPermission.MIC.bit
        }
        if (requested.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mask = mask or RequestedPermission.STORAGE.bit
        }
        if (requested.contains(Manifest.permission.CAMERA)) {
            mask = mask or RequestedPermission.CAMERA.bit
        }
        if (requested.contains(Manifest.permission.GET_ACCOUNTS)) {
            mask = mask or RequestedPermission.CONTACT_LIST.bit
        }
        if (requested.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            mask = mask or RequestedPermission.NOTIFICATIONS.bit
        }
        // Either Bluetooth permission alone sets the BLUETOOTH bit, and having both still sets it
        // only once.
        if (requested.contains(Manifest.permission.BLUETOOTH_SCAN) ||
            requested.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
            mask = mask or RequestedPermission.BLUETOOTH.bit
        }
        // The last three bits come from the boolean arguments, not from the name set.
        if (locationPrompt) {
            mask = mask or RequestedPermission.LOCATION_PROMPT.bit
        }
        if (locationSettings) {
            mask = mask or RequestedPermission.LOCATION_SETTINGS_DISPLAYED.bit
        }
        if (batteryOptimization) {
            mask = mask or RequestedPermission.BATTERY_OPTIMIZATION.bit
        }
        return mask
    }

    /**
     * Builds the mask in two ways. The six named permissions count only if they were requested and
     * not reported missing. The location, battery and overlay bits come straight from Permissions,
     * whether or not they were requested.
     */
    @JvmStatic
    fun toGrantedBitmask(permissions: Permissions, requestedPermissions: Set<String>): Long {
        // A copy is taken so that removeAll leaves the caller's set untouched. For example,
        // requesting {CAMERA, RECORD_AUDIO} with CAMERA missing leaves {RECORD_AUDIO}, which gives
        // MIC 0x0001.
        val missingPermissions = permissions.findMissingPermissions(requestedPermissions)
        val verifiedRequestedPermissions = requestedPermissions.toMutableSet()
        verifiedRequestedPermissions.removeAll(missingPermissions)

        var mask = 0L
        if (verifiedRequestedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            mask = mask or GrantedPermission.MIC.bit
        }
        if (verifiedRequestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mask = mask or GrantedPermission.STORAGE.bit
        }
        if (verifiedRequestedPermissions.contains(Manifest.permission.CAMERA)) {
            mask = mask or GrantedPermission.CAMERA.bit
        }
        if (verifiedRequestedPermissions.contains(Manifest.permission.GET_ACCOUNTS)) {
            mask = mask or GrantedPermission.CONTACT_LIST.bit
        }
        if (verifiedRequestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            mask = mask or GrantedPermission.NOTIFICATIONS.bit
        }
        if (verifiedRequestedPermissions.contains(Manifest.permission.BLUETOOTH_SCAN) ||
            verifiedRequestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
            mask = mask or GrantedPermission.BLUETOOTH.bit
        }
        // Coarse access alone adds 0x0100. With the earlier example, the mask then becomes 0x0101.
        if (permissions.checkAccessCoarseLocation()) {
            mask = mask or GrantedPermission.APPROXIMATE_LOCATION_IN_USE.bit
        }
        // Precise needs both fine and coarse access, so fine access without coarse sets neither
        // location bit.
        if (permissions.checkAccessFineLocation() && permissions.checkAccessCoarseLocation()) {
            mask = mask or GrantedPermission.PRECISE_LOCATION_IN_USE.bit
        }
        if (permissions.ignoringBatteryOptimizations) {
            mask = mask or GrantedPermission.BATTERY_OPTIMIZATION.bit
        }
        if (permissions.canDisplayOverOtherApps) {
            mask = mask or GrantedPermission.OVERLAY.bit
        }
        return mask
    }

    /**
     * Each value is a distinct power of two, so a mask can combine them. toGrantedBitmask sets
     * neither of the ALWAYS bits.
     */
    enum class GrantedPermission(val bit: Long) {
        MIC(0x0001),
        STORAGE(0x0002),
        CAMERA(0x0004),
        CONTACT_LIST(0x0008),
        NOTIFICATIONS(0x0020),
        BLUETOOTH(0x0040),
        PRECISE_LOCATION_IN_USE(0x0080),
        APPROXIMATE_LOCATION_IN_USE(0x0100),
        PRECISE_LOCATION_ALWAYS(0x0200),
        APPROXIMATE_LOCATION_ALWAYS(0x0400),
        BATTERY_OPTIMIZATION(0x0800),
        OVERLAY(0x1000),
    }

    /**
     * Here 0x0080 and 0x0100 mean the location prompt and the location settings screen. In
     * GrantedPermission the same values mean precise and approximate location, so a mask can only
     * be read with the enum that built it.
     */
    enum class RequestedPermission(val bit: Long) {
        MIC(0x0001),
        STORAGE(0x0002),
        CAMERA(0x0004),
        CONTACT_LIST(0x0008),
        NOTIFICATIONS(0x0020),
        BLUETOOTH(0x0040),
        LOCATION_PROMPT(0x0080),
        LOCATION_SETTINGS_DISPLAYED(0x0100),
        BATTERY_OPTIMIZATION(0x200)
    }

}
