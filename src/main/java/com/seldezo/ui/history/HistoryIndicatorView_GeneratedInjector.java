package com.seldezo.ui.history;

public interface HistoryIndicatorView_GeneratedInjector {
  void injectHistoryIndicatorView(HistoryIndicatorView historyIndicatorView);
}
