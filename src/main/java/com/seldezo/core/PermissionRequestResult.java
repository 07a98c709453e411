package com.seldezo.core;

import java.util.Set;

/**
 * Receives the outcome of a runtime permission request.
 */
public interface PermissionRequestResult {
    void onResult(Set<String> granted, Set<String> denied);
}
