package com.seldezo.ui;

public interface ConsumerUpsellActivity_GeneratedInjector {
  void injectConsumerUpsellActivity(ConsumerUpsellActivity activity);
}
