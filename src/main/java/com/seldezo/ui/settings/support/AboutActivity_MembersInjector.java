package com.seldezo.ui.settings.support;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.core.UiManager;

/**
 * The setters for AboutActivity's own fields; the component calls them after the base classes'
 * setters.
 */
public final class AboutActivity_MembersInjector {
  private AboutActivity_MembersInjector() {
  }

  public static void injectUiManager(AboutActivity instance, UiManager uiManager) {
    instance.uiManager = uiManager;
  }

  public static void injectAnalytics(AboutActivity instance, AnalyticsController analytics) {
    instance.analytics = analytics;
  }
}
