package com.seldezo.ui.workDomainFlow;

public interface WorkDomainFlowActivity_GeneratedInjector {
  void injectWorkDomainFlowActivity(WorkDomainFlowActivity activity);
}
