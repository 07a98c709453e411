package com.beltator.client.ui;

public interface Svc_GeneratedInjector {
  void injectSvc(Svc instance);
}
