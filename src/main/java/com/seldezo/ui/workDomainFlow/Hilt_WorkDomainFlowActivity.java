package com.seldezo.ui.workDomainFlow;

import com.seldezo.ui.PerformMeshSigninActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WorkDomainFlowActivity extends PerformMeshSigninActivity {
  private boolean injected = false;

  Hilt_WorkDomainFlowActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((WorkDomainFlowActivity_GeneratedInjector) this.generatedComponent()).injectWorkDomainFlowActivity(UnsafeCasts.<WorkDomainFlowActivity>unsafeCast(this));
    }
  }
}
