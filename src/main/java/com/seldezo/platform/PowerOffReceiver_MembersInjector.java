package com.seldezo.platform;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.emergency.Emergency;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PowerOffReceiver_MembersInjector implements MembersInjector<PowerOffReceiver> {
  private final Provider<Emergency> emergencyProvider;

  private final Provider<BluetoothLeClient> bleClientProvider;

  private final Provider<Accounts> accountsProvider;

  private PowerOffReceiver_MembersInjector(Provider<Emergency> emergencyProvider, Provider<BluetoothLeClient> bleClientProvider, Provider<Accounts> accountsProvider) {
    this.emergencyProvider = emergencyProvider;
    this.bleClientProvider = bleClientProvider;
    this.accountsProvider = accountsProvider;
  }

  public static MembersInjector<PowerOffReceiver> create(Provider<Emergency> emergencyProvider, Provider<BluetoothLeClient> bleClientProvider, Provider<Accounts> accountsProvider) {
    return new PowerOffReceiver_MembersInjector(emergencyProvider, bleClientProvider, accountsProvider);
  }

  @Override
  public void injectMembers(PowerOffReceiver instance) {
    injectEmergency(instance, emergencyProvider.get());
    injectBleClient(instance, bleClientProvider.get());
    injectAccounts(instance, accountsProvider.get());
  }

  public static void injectEmergency(PowerOffReceiver instance, Emergency emergency) {
    instance.emergency = emergency;
  }

  public static void injectBleClient(PowerOffReceiver instance, BluetoothLeClient bleClient) {
    instance.bleClient = bleClient;
  }

  public static void injectAccounts(PowerOffReceiver instance, Accounts accounts) {
    instance.accounts = accounts;
  }
}
