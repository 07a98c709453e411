package app.accountdisplay;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.DisplayNames;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Every get() builds a new ContactMapper from whatever the two providers return, so any sharing of
 * DisplayNames or the use case comes from the providers passed to create, not from this factory.
 */
public final class ContactMapper_Factory implements Factory<ContactMapper> {
  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private ContactMapper_Factory(
      Provider<DisplayNames> displayNamesProvider,
      Provider<GetActiveAccountUseCase> activeAccountProvider) {
    this.displayNamesProvider = displayNamesProvider;
    this.activeAccountProvider = activeAccountProvider;
  }

  @Override
  public ContactMapper get() {
    return newInstance(displayNamesProvider.get(), activeAccountProvider.get());
  }

  public static ContactMapper_Factory create(Provider<DisplayNames> displayNamesProvider,
      Provider<GetActiveAccountUseCase> activeAccountProvider) {
    return new ContactMapper_Factory(displayNamesProvider, activeAccountProvider);
  }

  /**
   * Builds directly from ready instances without going through any provider.
   */
  public static ContactMapper newInstance(DisplayNames displayNames,
      GetActiveAccountUseCase activeAccount) {
    return new ContactMapper(displayNames, activeAccount);
  }
}
