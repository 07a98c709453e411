package com.seldezo.ui.workDomainFlow;

public interface InviteRequiredFragment_GeneratedInjector {
  void injectInviteRequiredFragment(InviteRequiredFragment instance);
}
