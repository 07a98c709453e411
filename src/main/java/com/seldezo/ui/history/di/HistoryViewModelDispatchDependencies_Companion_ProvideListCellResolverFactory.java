package com.seldezo.ui.history.di;

import com.seldezo.history.HistoryListItemTranscriptionStateUseCase;
import com.seldezo.history.HistoryListItemTranslationStateUseCase;
import com.seldezo.history.summaries.GetSummaryViewStateUseCase;
import com.seldezo.history.summaries.RateSummaryUseCase;
import com.seldezo.history.summaries.SummaryAnalytics;
import com.seldezo.ui.ContactListItemDependencies;
import com.seldezo.ui.history.HistoryListCellResolver;
import com.seldezo.ui.history.HistoryListDateHeaderResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HistoryViewModelDispatchDependencies_Companion_ProvideListCellResolverFactory implements Factory<HistoryListCellResolver> {
  private final Provider<ContactListItemDependencies> dependenciesProvider;

  private final Provider<HistoryListItemTranscriptionStateUseCase> transcriptionStateUseCaseProvider;

  private final Provider<HistoryListItemTranslationStateUseCase> translationStateUseCaseProvider;

  private final Provider<GetSummaryViewStateUseCase> summaryViewStateUseCaseProvider;

  private final Provider<SummaryAnalytics> summaryAnalyticsProvider;

  private final Provider<RateSummaryUseCase> rateSummaryUseCaseProvider;

  private final Provider<HistoryListDateHeaderResolver> dateHeaderResolverProvider;

  private HistoryViewModelDispatchDependencies_Companion_ProvideListCellResolverFactory(Provider<ContactListItemDependencies> dependenciesProvider, Provider<HistoryListItemTranscriptionStateUseCase> transcriptionStateUseCaseProvider, Provider<HistoryListItemTranslationStateUseCase> translationStateUseCaseProvider, Provider<GetSummaryViewStateUseCase> summaryViewStateUseCaseProvider, Provider<SummaryAnalytics> summaryAnalyticsProvider, Provider<RateSummaryUseCase> rateSummaryUseCaseProvider, Provider<HistoryListDateHeaderResolver> dateHeaderResolverProvider) {
    this.dependenciesProvider = dependenciesProvider;
    this.transcriptionStateUseCaseProvider = transcriptionStateUseCaseProvider;
    this.translationStateUseCaseProvider = translationStateUseCaseProvider;
    this.summaryViewStateUseCaseProvider = summaryViewStateUseCaseProvider;
    this.summaryAnalyticsProvider = summaryAnalyticsProvider;
    this.rateSummaryUseCaseProvider = rateSummaryUseCaseProvider;
    this.dateHeaderResolverProvider = dateHeaderResolverProvider;
  }

  @Override
  public HistoryListCellResolver get() {
    return provideListCellResolver(dependenciesProvider.get(), transcriptionStateUseCaseProvider.get(), translationStateUseCaseProvider.get(), summaryViewStateUseCaseProvider.get(), summaryAnalyticsProvider.get(), rateSummaryUseCaseProvider.get(), dateHeaderResolverProvider.get());
  }

  public static HistoryViewModelDispatchDependencies_Companion_ProvideListCellResolverFactory create(Provider<ContactListItemDependencies> dependenciesProvider, Provider<HistoryListItemTranscriptionStateUseCase> transcriptionStateUseCaseProvider, Provider<HistoryListItemTranslationStateUseCase> translationStateUseCaseProvider, Provider<GetSummaryViewStateUseCase> summaryViewStateUseCaseProvider, Provider<SummaryAnalytics> summaryAnalyticsProvider, Provider<RateSummaryUseCase> rateSummaryUseCaseProvider, Provider<HistoryListDateHeaderResolver> dateHeaderResolverProvider) {
    return new HistoryViewModelDispatchDependencies_Companion_ProvideListCellResolverFactory(dependenciesProvider, transcriptionStateUseCaseProvider, translationStateUseCaseProvider, summaryViewStateUseCaseProvider, summaryAnalyticsProvider, rateSummaryUseCaseProvider, dateHeaderResolverProvider);
  }

  public static HistoryListCellResolver provideListCellResolver(ContactListItemDependencies dependencies, HistoryListItemTranscriptionStateUseCase transcriptionStateUseCase, HistoryListItemTranslationStateUseCase translationStateUseCase, GetSummaryViewStateUseCase summaryViewStateUseCase, SummaryAnalytics summaryAnalytics, RateSummaryUseCase rateSummaryUseCase, HistoryListDateHeaderResolver dateHeaderResolver) {
    return Preconditions.checkNotNullFromProvides(HistoryViewModelDispatchDependencies.Companion.provideListCellResolver(dependencies, transcriptionStateUseCase, translationStateUseCase, summaryViewStateUseCase, summaryAnalytics, rateSummaryUseCase, dateHeaderResolver));
  }
}
