package com.seldezo.config;

/**
 * Remote flag of the AI summaries.
 */
public interface SummariesConfig {
    boolean getEnableSummaries();
}
