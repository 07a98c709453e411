package com.seldezo.core

import javax.inject.Inject

class ToggleTranslationsUseCaseImpl @Inject constructor() : ToggleTranslationsUseCase
