package com.seldezo.ui;

public interface Svc_GeneratedInjector {
  void injectSvc(Svc instance);
}
