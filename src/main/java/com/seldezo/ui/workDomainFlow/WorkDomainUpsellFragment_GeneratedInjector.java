package com.seldezo.ui.workDomainFlow;

public interface WorkDomainUpsellFragment_GeneratedInjector {
  void injectWorkDomainUpsellFragment(WorkDomainUpsellFragment workDomainUpsellFragment);
}
