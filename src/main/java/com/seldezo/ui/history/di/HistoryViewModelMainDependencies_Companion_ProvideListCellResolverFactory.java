package com.seldezo.ui.history.di;

import com.seldezo.history.DeleteTaskUseCase;
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase;
import com.seldezo.history.HistoryListItemTranslationStateUseCase;
import com.seldezo.history.UpdateTaskStatusUseCase;
import com.seldezo.history.summaries.GetSummaryViewStateUseCase;
import com.seldezo.history.summaries.RateSummaryUseCase;
import com.seldezo.history.summaries.SummaryAnalytics;
import com.seldezo.ui.ContactListItemDependencies;
import com.seldezo.ui.history.HistoryListCellResolver;
import com.seldezo.ui.history.HistoryListDateHeaderResolver;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HistoryViewModelMainDependencies_Companion_ProvideListCellResolverFactory implements Factory<HistoryListCellResolver> {
  private final Provider<ContactListItemDependencies> dependenciesProvider;

  private final Provider<HistoryListItemTranscriptionStateUseCase> transcriptionStateUseCaseProvider;

  private final Provider<HistoryListItemTranslationStateUseCase> translationStateUseCaseProvider;

  private final Provider<GetSummaryViewStateUseCase> summaryViewStateUseCaseProvider;

  private final Provider<SummaryAnalytics> summaryAnalyticsProvider;

  private final Provider<RateSummaryUseCase> rateSummaryUseCaseProvider;

  private final Provider<HistoryListDateHeaderResolver> dateHeaderResolverProvider;

  private final Provider<UpdateTaskStatusUseCase> updateTaskStatusUseCaseProvider;

  private final Provider<DeleteTaskUseCase> deleteTaskUseCaseProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private HistoryViewModelMainDependencies_Companion_ProvideListCellResolverFactory(Provider<ContactListItemDependencies> dependenciesProvider, Provider<HistoryListItemTranscriptionStateUseCase> transcriptionStateUseCaseProvider, Provider<HistoryListItemTranslationStateUseCase> translationStateUseCaseProvider, Provider<GetSummaryViewStateUseCase> summaryViewStateUseCaseProvider, Provider<SummaryAnalytics> summaryAnalyticsProvider, Provider<RateSummaryUseCase> rateSummaryUseCaseProvider, Provider<HistoryListDateHeaderResolver> dateHeaderResolverProvider, Provider<UpdateTaskStatusUseCase> updateTaskStatusUseCaseProvider, Provider<DeleteTaskUseCase> deleteTaskUseCaseProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    this.dependenciesProvider = dependenciesProvider;
    this.transcriptionStateUseCaseProvider = transcriptionStateUseCaseProvider;
    this.translationStateUseCaseProvider = translationStateUseCaseProvider;
    this.summaryViewStateUseCaseProvider = summaryViewStateUseCaseProvider;
    this.summaryAnalyticsProvider = summaryAnalyticsProvider;
    this.rateSummaryUseCaseProvider = rateSummaryUseCaseProvider;
    this.dateHeaderResolverProvider = dateHeaderResolverProvider;
    this.updateTaskStatusUseCaseProvider = updateTaskStatusUseCaseProvider;
    this.deleteTaskUseCaseProvider = deleteTaskUseCaseProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
  }

  @Override
  public HistoryListCellResolver get() {
    return provideListCellResolver(dependenciesProvider.get(), transcriptionStateUseCaseProvider.get(), translationStateUseCaseProvider.get(), summaryViewStateUseCaseProvider.get(), summaryAnalyticsProvider.get(), rateSummaryUseCaseProvider.get(), dateHeaderResolverProvider.get(), updateTaskStatusUseCaseProvider.get(), deleteTaskUseCaseProvider.get(), backgroundScopeProvider.get());
  }

  public static HistoryViewModelMainDependencies_Companion_ProvideListCellResolverFactory create(Provider<ContactListItemDependencies> dependenciesProvider, Provider<HistoryListItemTranscriptionStateUseCase> transcriptionStateUseCaseProvider, Provider<HistoryListItemTranslationStateUseCase> translationStateUseCaseProvider, Provider<GetSummaryViewStateUseCase> summaryViewStateUseCaseProvider, Provider<SummaryAnalytics> summaryAnalyticsProvider, Provider<RateSummaryUseCase> rateSummaryUseCaseProvider, Provider<HistoryListDateHeaderResolver> dateHeaderResolverProvider, Provider<UpdateTaskStatusUseCase> updateTaskStatusUseCaseProvider, Provider<DeleteTaskUseCase> deleteTaskUseCaseProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    return new HistoryViewModelMainDependencies_Companion_ProvideListCellResolverFactory(dependenciesProvider, transcriptionStateUseCaseProvider, translationStateUseCaseProvider, summaryViewStateUseCaseProvider, summaryAnalyticsProvider, rateSummaryUseCaseProvider, dateHeaderResolverProvider, updateTaskStatusUseCaseProvider, deleteTaskUseCaseProvider, backgroundScopeProvider);
  }

  public static HistoryListCellResolver provideListCellResolver(ContactListItemDependencies dependencies, HistoryListItemTranscriptionStateUseCase transcriptionStateUseCase, HistoryListItemTranslationStateUseCase translationStateUseCase, GetSummaryViewStateUseCase summaryViewStateUseCase, SummaryAnalytics summaryAnalytics, RateSummaryUseCase rateSummaryUseCase, HistoryListDateHeaderResolver dateHeaderResolver, UpdateTaskStatusUseCase updateTaskStatusUseCase, DeleteTaskUseCase deleteTaskUseCase, CoroutineScope backgroundScope) {
    return Preconditions.checkNotNullFromProvides(HistoryViewModelMainDependencies.Companion.provideListCellResolver(dependencies, transcriptionStateUseCase, translationStateUseCase, summaryViewStateUseCase, summaryAnalytics, rateSummaryUseCase, dateHeaderResolver, updateTaskStatusUseCase, deleteTaskUseCase, backgroundScope));
  }
}
