package com.seldezo.config;

import java.util.List;

/**
 * Remote flags of the automated diagnostics.
 */
public interface DiagnosticsConfig {
    boolean getDiagnosticsTcpProbeEnabled();

    List<String> getDiagnosticsTcpProbeAddresses();

    long getDiagnosticsReconnectDelayMs();

    long getDiagnosticsSignInDelayMs();

    long getDiagnosticsReadyToSendDelayMs();

    boolean getDiagnosticsOpenMicsEnabled();

    boolean getDiagnosticsHardwareFailuresEnabled();

    boolean getAutomatedDiagnosticsAllowedZw();

    boolean getAutomatedDiagnosticsAllowedZc();
}
