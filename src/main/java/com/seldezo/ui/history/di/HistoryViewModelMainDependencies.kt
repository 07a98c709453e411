package com.seldezo.ui.history.di

import com.seldezo.client.history.HistoryLoader
import com.seldezo.client.history.HistoryLoaderDefault
import com.seldezo.contacts.ContactManager
import com.seldezo.di.BackgroundScope
import com.seldezo.di.MainHistory
import com.seldezo.history.DeleteTaskUseCase
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryListItemTranslationStateUseCase
import com.seldezo.history.UpdateTaskStatusUseCase
import com.seldezo.history.summaries.GetSummaryViewStateUseCase
import com.seldezo.history.summaries.RateSummaryUseCase
import com.seldezo.history.summaries.SummaryAnalytics
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.history.HistoryListCellResolver
import com.seldezo.ui.history.HistoryListCellResolverDefault
import com.seldezo.ui.history.HistoryListDateHeaderResolver
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent
import kotlinx.coroutines.CoroutineScope

/**
 * What the talk screen's history ([com.seldezo.ui.HistoryViewModelMain]) and the AI history read
 * their pages with: the default loader over the contact's whole history, and rows with date
 * headers, summaries and tasks.
 */
@Module
@InstallIn(ActivityRetainedComponent::class)
interface HistoryViewModelMainDependencies {

    companion object {
        @Provides
        @MainHistory
        fun provideHistoryLoader(contactManager: Lazy<ContactManager>): HistoryLoader =
            HistoryLoaderDefault(contactManager)

        /**
         * A new resolver for each list pass, since a resolver keeps the state of its pass. The date
         * headers come from the delegate, ahead of the first row of each day.
         */
        @Provides
        @MainHistory
        fun provideListCellResolver(
            dependencies: ContactListItemDependencies,
            transcriptionStateUseCase: HistoryListItemTranscriptionStateUseCase,
            translationStateUseCase: HistoryListItemTranslationStateUseCase,
            summaryViewStateUseCase: GetSummaryViewStateUseCase,
            summaryAnalytics: SummaryAnalytics,
            rateSummaryUseCase: RateSummaryUseCase,
            dateHeaderResolver: HistoryListDateHeaderResolver,
            updateTaskStatusUseCase: UpdateTaskStatusUseCase,
            deleteTaskUseCase: DeleteTaskUseCase,
            @BackgroundScope backgroundScope: CoroutineScope,
        ): HistoryListCellResolver = HistoryListCellResolverDefault(
            dependencies = dependencies,
            transcriptionStateUseCase = transcriptionStateUseCase,
            translationStateUseCase = translationStateUseCase,
            summaryViewStateUseCase = summaryViewStateUseCase,
            summaryAnalytics = summaryAnalytics,
            rateSummaryUseCase = rateSummaryUseCase,
            delegateResolver = dateHeaderResolver,
            updateTaskStatusUseCase = updateTaskStatusUseCase,
            deleteTaskUseCase = deleteTaskUseCase,
            backgroundScope = backgroundScope,
        )
    }
}
