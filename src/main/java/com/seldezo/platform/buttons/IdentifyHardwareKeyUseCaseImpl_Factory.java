package com.seldezo.platform.buttons;

import com.seldezo.core.Logger;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IdentifyHardwareKeyUseCaseImpl_Factory implements Factory<IdentifyHardwareKeyUseCaseImpl> {
  private final Provider<HardwareKeyIdentifier> iSafeProvider;

  private final Provider<HardwareKeyIdentifier> catProvider;

  private final Provider<HardwareKeyIdentifier> inricoProvider;

  private final Provider<HardwareKeyIdentifier> ruggearProvider;

  private final Provider<HardwareKeyIdentifier> siyataProvider;

  private final Provider<HardwareKeyIdentifier> seuicProvider;

  private final Provider<HardwareKeyIdentifier> sonimProvider;

  private final Provider<HardwareKeyIdentifier> unidenProvider;

  private final Provider<HardwareKeyIdentifier> spectralinkProvider;

  private final Provider<HardwareKeyIdentifier> zebraProvider;

  private final Provider<HardwareKeyIdentifier> teloProvider;

  private final Provider<HardwareKeyIdentifier> gen2WaveProvider;

  private final Provider<Logger> loggerProvider;

  private IdentifyHardwareKeyUseCaseImpl_Factory(Provider<HardwareKeyIdentifier> iSafeProvider, Provider<HardwareKeyIdentifier> catProvider, Provider<HardwareKeyIdentifier> inricoProvider, Provider<HardwareKeyIdentifier> ruggearProvider, Provider<HardwareKeyIdentifier> siyataProvider, Provider<HardwareKeyIdentifier> seuicProvider, Provider<HardwareKeyIdentifier> sonimProvider, Provider<HardwareKeyIdentifier> unidenProvider, Provider<HardwareKeyIdentifier> spectralinkProvider, Provider<HardwareKeyIdentifier> zebraProvider, Provider<HardwareKeyIdentifier> teloProvider, Provider<HardwareKeyIdentifier> gen2WaveProvider, Provider<Logger> loggerProvider) {
    this.iSafeProvider = iSafeProvider;
    this.catProvider = catProvider;
    this.inricoProvider = inricoProvider;
    this.ruggearProvider = ruggearProvider;
    this.siyataProvider = siyataProvider;
    this.seuicProvider = seuicProvider;
    this.sonimProvider = sonimProvider;
    this.unidenProvider = unidenProvider;
    this.spectralinkProvider = spectralinkProvider;
    this.zebraProvider = zebraProvider;
    this.teloProvider = teloProvider;
    this.gen2WaveProvider = gen2WaveProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public IdentifyHardwareKeyUseCaseImpl get() {
    return newInstance(iSafeProvider, catProvider, inricoProvider, ruggearProvider, siyataProvider, seuicProvider, sonimProvider, unidenProvider, spectralinkProvider, zebraProvider, teloProvider, gen2WaveProvider, loggerProvider.get());
  }

  public static IdentifyHardwareKeyUseCaseImpl_Factory create(Provider<HardwareKeyIdentifier> iSafeProvider, Provider<HardwareKeyIdentifier> catProvider, Provider<HardwareKeyIdentifier> inricoProvider, Provider<HardwareKeyIdentifier> ruggearProvider, Provider<HardwareKeyIdentifier> siyataProvider, Provider<HardwareKeyIdentifier> seuicProvider, Provider<HardwareKeyIdentifier> sonimProvider, Provider<HardwareKeyIdentifier> unidenProvider, Provider<HardwareKeyIdentifier> spectralinkProvider, Provider<HardwareKeyIdentifier> zebraProvider, Provider<HardwareKeyIdentifier> teloProvider, Provider<HardwareKeyIdentifier> gen2WaveProvider, Provider<Logger> loggerProvider) {
    return new IdentifyHardwareKeyUseCaseImpl_Factory(iSafeProvider, catProvider, inricoProvider, ruggearProvider, siyataProvider, seuicProvider, sonimProvider, unidenProvider, spectralinkProvider, zebraProvider, teloProvider, gen2WaveProvider, loggerProvider);
  }

  public static IdentifyHardwareKeyUseCaseImpl newInstance(javax.inject.Provider<HardwareKeyIdentifier> iSafe, javax.inject.Provider<HardwareKeyIdentifier> cat, javax.inject.Provider<HardwareKeyIdentifier> inrico, javax.inject.Provider<HardwareKeyIdentifier> ruggear, javax.inject.Provider<HardwareKeyIdentifier> siyata, javax.inject.Provider<HardwareKeyIdentifier> seuic, javax.inject.Provider<HardwareKeyIdentifier> sonim, javax.inject.Provider<HardwareKeyIdentifier> uniden, javax.inject.Provider<HardwareKeyIdentifier> spectralink, javax.inject.Provider<HardwareKeyIdentifier> zebra, javax.inject.Provider<HardwareKeyIdentifier> telo, javax.inject.Provider<HardwareKeyIdentifier> gen2Wave, Logger logger) {
    return new IdentifyHardwareKeyUseCaseImpl(iSafe, cat, inrico, ruggear, siyata, seuic, sonim, uniden, spectralink, zebra, telo, gen2Wave, logger);
  }
}
