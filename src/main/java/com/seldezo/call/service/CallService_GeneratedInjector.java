package com.seldezo.call.service;

public interface CallService_GeneratedInjector {
  void injectCallService(CallService instance);
}
