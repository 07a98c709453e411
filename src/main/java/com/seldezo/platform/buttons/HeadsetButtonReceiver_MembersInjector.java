package com.seldezo.platform.buttons;

import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.pttbuttons.BlackListInricoB01UseCase;
import com.seldezo.pttbuttons.CodaWheelIntentProcessorUseCase;
import com.seldezo.pttbuttons.CustomVendorSpecificIntentProcessorUseCase;
import com.seldezo.pttbuttons.PlantronicsIntentProcessorUseCase;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class HeadsetButtonReceiver_MembersInjector implements MembersInjector<HeadsetButtonReceiver> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<PlantronicsIntentProcessorUseCase> plantronicsIntentProcessorUseCaseProvider;

  private final Provider<CustomVendorSpecificIntentProcessorUseCase> customVendorSpecificIntentProcessorUseCaseProvider;

  private final Provider<CodaWheelIntentProcessorUseCase> codaWheelIntentProcessorUseCaseProvider;

  private final Provider<BlackListInricoB01UseCase> blackListInricoB01UseCaseProvider;

  private HeadsetButtonReceiver_MembersInjector(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<PlantronicsIntentProcessorUseCase> plantronicsIntentProcessorUseCaseProvider, Provider<CustomVendorSpecificIntentProcessorUseCase> customVendorSpecificIntentProcessorUseCaseProvider, Provider<CodaWheelIntentProcessorUseCase> codaWheelIntentProcessorUseCaseProvider, Provider<BlackListInricoB01UseCase> blackListInricoB01UseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.plantronicsIntentProcessorUseCaseProvider = plantronicsIntentProcessorUseCaseProvider;
    this.customVendorSpecificIntentProcessorUseCaseProvider = customVendorSpecificIntentProcessorUseCaseProvider;
    this.codaWheelIntentProcessorUseCaseProvider = codaWheelIntentProcessorUseCaseProvider;
    this.blackListInricoB01UseCaseProvider = blackListInricoB01UseCaseProvider;
  }

  public static MembersInjector<HeadsetButtonReceiver> create(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<PlantronicsIntentProcessorUseCase> plantronicsIntentProcessorUseCaseProvider, Provider<CustomVendorSpecificIntentProcessorUseCase> customVendorSpecificIntentProcessorUseCaseProvider, Provider<CodaWheelIntentProcessorUseCase> codaWheelIntentProcessorUseCaseProvider, Provider<BlackListInricoB01UseCase> blackListInricoB01UseCaseProvider) {
    return new HeadsetButtonReceiver_MembersInjector(loggerProvider, cryptoProvider, plantronicsIntentProcessorUseCaseProvider, customVendorSpecificIntentProcessorUseCaseProvider, codaWheelIntentProcessorUseCaseProvider, blackListInricoB01UseCaseProvider);
  }

  @Override
  public void injectMembers(HeadsetButtonReceiver instance) {
    injectLogger(instance, loggerProvider.get());
    injectCrypto(instance, cryptoProvider.get());
    injectPlantronicsIntentProcessorUseCase(instance, plantronicsIntentProcessorUseCaseProvider.get());
    injectCustomVendorSpecificIntentProcessorUseCase(instance, customVendorSpecificIntentProcessorUseCaseProvider.get());
    injectCodaWheelIntentProcessorUseCase(instance, codaWheelIntentProcessorUseCaseProvider.get());
    injectBlackListInricoB01UseCase(instance, blackListInricoB01UseCaseProvider.get());
  }

  public static void injectLogger(HeadsetButtonReceiver instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectCrypto(HeadsetButtonReceiver instance, Crypto crypto) {
    instance.crypto = crypto;
  }

  public static void injectPlantronicsIntentProcessorUseCase(HeadsetButtonReceiver instance, PlantronicsIntentProcessorUseCase plantronicsIntentProcessorUseCase) {
    instance.plantronicsIntentProcessorUseCase = plantronicsIntentProcessorUseCase;
  }

  public static void injectCustomVendorSpecificIntentProcessorUseCase(HeadsetButtonReceiver instance, CustomVendorSpecificIntentProcessorUseCase customVendorSpecificIntentProcessorUseCase) {
    instance.customVendorSpecificIntentProcessorUseCase = customVendorSpecificIntentProcessorUseCase;
  }

  public static void injectCodaWheelIntentProcessorUseCase(HeadsetButtonReceiver instance, CodaWheelIntentProcessorUseCase codaWheelIntentProcessorUseCase) {
    instance.codaWheelIntentProcessorUseCase = codaWheelIntentProcessorUseCase;
  }

  public static void injectBlackListInricoB01UseCase(HeadsetButtonReceiver instance, BlackListInricoB01UseCase blackListInricoB01UseCase) {
    instance.blackListInricoB01UseCase = blackListInricoB01UseCase;
  }
}
