package com.seldezo.ui;

public interface ReportActivity_GeneratedInjector {
  void injectReportActivity(ReportActivity activity);
}
