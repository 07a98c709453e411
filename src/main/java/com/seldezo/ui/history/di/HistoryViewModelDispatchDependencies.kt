package com.seldezo.ui.history.di

import com.seldezo.di.DispatchHistory
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryListItemTranslationStateUseCase
import com.seldezo.history.summaries.GetSummaryViewStateUseCase
import com.seldezo.history.summaries.RateSummaryUseCase
import com.seldezo.history.summaries.SummaryAnalytics
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.history.HistoryListCellResolver
import com.seldezo.ui.history.HistoryListCellResolverDefault
import com.seldezo.ui.history.HistoryListDateHeaderResolver
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent

/**
 * The rows of a dispatch call's history ([com.seldezo.ui.HistoryViewModelDispatch]): the messages
 * with their date headers. Tasks cannot be acted on from a dispatch call, so no task actions are
 * wired.
 */
@Module
@InstallIn(ActivityRetainedComponent::class)
interface HistoryViewModelDispatchDependencies {

    companion object {
        @Provides
        @DispatchHistory
        fun provideListCellResolver(
            dependencies: ContactListItemDependencies,
            transcriptionStateUseCase: HistoryListItemTranscriptionStateUseCase,
            translationStateUseCase: HistoryListItemTranslationStateUseCase,
            summaryViewStateUseCase: GetSummaryViewStateUseCase,
            summaryAnalytics: SummaryAnalytics,
            rateSummaryUseCase: RateSummaryUseCase,
            dateHeaderResolver: HistoryListDateHeaderResolver,
        ): HistoryListCellResolver = HistoryListCellResolverDefault(
            dependencies = dependencies,
            transcriptionStateUseCase = transcriptionStateUseCase,
            translationStateUseCase = translationStateUseCase,
            summaryViewStateUseCase = summaryViewStateUseCase,
            summaryAnalytics = summaryAnalytics,
            rateSummaryUseCase = rateSummaryUseCase,
            delegateResolver = dateHeaderResolver,
        )
    }
}
