package com.seldezo.ui.workDomainFlow;

public interface WorkDomainEmailFragment_GeneratedInjector {
  void injectWorkDomainEmailFragment(WorkDomainEmailFragment workDomainEmailFragment);
}
