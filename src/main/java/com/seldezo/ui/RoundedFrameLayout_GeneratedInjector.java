package com.seldezo.ui;

public interface RoundedFrameLayout_GeneratedInjector {
  void injectRoundedFrameLayout(RoundedFrameLayout roundedFrameLayout);
}
