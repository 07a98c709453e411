package com.seldezo.ui;

public interface RoundButton_GeneratedInjector {
  void injectRoundButton(RoundButton roundButton);
}
