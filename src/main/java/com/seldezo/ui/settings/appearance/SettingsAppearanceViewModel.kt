/*
 * Drives the appearance settings screen by copying the language, theme, font boost and orientation
 * config entries into LiveData, then binding the editable LiveData back to those entries through
 * the base class's bindLiveData, with one converter per entry. The init block must run loadValues
 * before bindLiveData, because updateLanguages is what first sets _languages, and the language
 * converter reads that list. Changes to the font boost config flow back through fontBoostObserver
 * into updateFontBoostFromConfig, while analytics observers report changes to theme, font boost
 * and orientation. Each observer added in init is removed again in onCleared.
 */
package com.seldezo.ui.settings.appearance

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.pm.ActivityInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.config.DecentralizedConfigAnalyticsObserver
import com.seldezo.localization.Language
import com.seldezo.ui.settings.SettingsEnvironmentEvents
import com.seldezo.ui.settings.SettingsViewModel
import com.seldezo.util.UiThemeState
import com.seldezo.utils.StringHelper
import java.text.NumberFormat
import javax.inject.Inject

@HiltViewModel
class SettingsAppearanceViewModel @Inject constructor(
  private val env: SettingsAppearanceEnvironment,
) : SettingsViewModel<SettingsAppearanceEnvironment>(env, true) {

  /**
   * Set only by updateLanguages. Position i holds the language shown at position i of
   * languageNames, so selectedLanguage indices map straight into it. Reading it before the first
   * updateLanguages call throws.
   */
  private lateinit var _languages: List<Language>

  private val languageConfig = env.config.language
  private val lightThemeConfig = env.config.lightTheme
  private val fontBoostConfig = env.config.fontBoost
  private val fixedOrientationConfig = env.config.fixedOrientation

  private val fontBoostObserver = createEntryObserver { updateFontBoostFromConfig() }
  /**
   * The formatter yields only White or Black, so the automatic theme gets no label of its own in
   * analytics.
   */
  private val lightThemeAnalyticsObserver = DecentralizedConfigAnalyticsObserver(
    env.analytics,
    lightThemeConfig,
  ).withValueFormatter { value -> if (value.isLight) WHITE_THEME else BLACK_THEME }
  private val fontBoostAnalyticsObserver = DecentralizedConfigAnalyticsObserver(
    env.analytics,
    fontBoostConfig,
  )
  private val orientationAnalyticsObserver = DecentralizedConfigAnalyticsObserver(
    env.analytics,
    fixedOrientationConfig,
  )

  private val optionsTitle = MutableLiveData<String?>()
  private val languageTitle = MutableLiveData<String?>()
  private val languageNames = MutableLiveData<List<String>?>()
  private val languageEnabled = MutableLiveData<Boolean>()
  private val themeTitle = MutableLiveData<String?>()
  private val themeOptions = MutableLiveData<List<String>?>()
  private val fontBoosterTitle = MutableLiveData<String?>()
  private val fontBoostText = MutableLiveData<String?>()
  private val serverEntryExists = MutableLiveData<Boolean>()
  private val serverEntryMissing = MutableLiveData<Boolean>()
  private val orientationTitle = MutableLiveData<String?>()

  /**
   * Read-only views of the private fields above. The properties typed MutableLiveData below are
   * the ones the screen writes and bindLiveData pushes into config.
   */
  val optionsTitleLive: LiveData<String?> = optionsTitle
  val languageTitleLive: LiveData<String?> = languageTitle
  val languageNamesLive: LiveData<List<String>?> = languageNames
  val languageEnabledLive: LiveData<Boolean> = languageEnabled
  val selectedLanguage = MutableLiveData<Int>()
  val themeTitleLive: LiveData<String?> = themeTitle
  val themeOptionsLive: LiveData<List<String>?> = themeOptions
  val selectedTheme = MutableLiveData<Int>()
  val fontBoosterTitleLive: LiveData<String?> = fontBoosterTitle
  val fontBoostTextLive: LiveData<String?> = fontBoostText
  val fontBoostPercent = MutableLiveData<Int>()
  val autoFontBoostValue = MutableLiveData<Int>()
  val fontBoostDefault: Int = DEFAULT_FONT_BOOST_STEP_INDEX
  val serverEntryExistsLive: LiveData<Boolean> = serverEntryExists
  val serverEntryMissingLive: LiveData<Boolean> = serverEntryMissing
  val orientationLock = MutableLiveData<Boolean>()
  val orientationTitleLive: LiveData<String?> = orientationTitle

  init {
    env.collectPttEvents(
      object : SettingsEnvironmentEvents {
        override fun onLanguagesChanged() {
          updateLanguages()
        }
      },
    )

    loadValues()
    bindLiveData()

    fontBoostConfig.addObserver(fontBoostObserver)
    fontBoostConfig.addObserver(fontBoostAnalyticsObserver)
    lightThemeConfig.addObserver(lightThemeAnalyticsObserver)
    fixedOrientationConfig.addObserver(orientationAnalyticsObserver)
  }

  private fun updateOrientationLock() {
    orientationLock.value = isOrientationLocked(fixedOrientationConfig.localValue)
  }

  private fun updateFontBoostFromConfig() {
    // serverEntryExists and serverEntryMissing always receive opposite values, so the screen can
    // show exactly one of the two states.
    val serverDefined = fontBoostConfig.serverEntryExists
    setIfChanged(serverEntryExists, serverDefined)
    setIfChanged(serverEntryMissing, !serverDefined)
    // Config holds percent and the slider holds step indices: 75 becomes 3, and integer division
    // also turns 80 into 3.
    val percent = fontBoostConfig.value / FONT_BOOST_STEP
    setIfChanged(fontBoostPercent, percent)
    updateFontBoostText()
  }

  private fun updateFontBoostText() {
    // Without a server entry, the text follows autoFontBoostValue, which mirrors fontBoostPercent
    // through the observer set up in bindLiveData.
    val percent = if (serverEntryMissing.value == true) {
      autoFontBoostValue.value ?: 0
    } else {
      fontBoostPercent.value ?: 0
    }
    var format = env.languageManager?.optString("util_percent")
    if (format != null) {
      // Converts the step index back to percent and formats it in the default locale, so step 2
      // puts 50 in place of %value%.
      val value = NumberFormat.getInstance().format(position(percent))
      format = format.replace("%value%", value)
    }
    setIfChanged(fontBoostText, "+$format")
  }

  private fun isOrientationLocked(value: Int): Boolean {
    return value != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
  }

  private fun position(value: Int): Int = value * FONT_BOOST_STEP

  private fun updateLanguages() {
    val arrayList = ArrayList<Language>()
    val manager = env.languageManager
    val list = manager?.list ?: emptyArray()
    // Assigned before the list is filled, so indexOfLanguage below already sees the automatic
    // entry and the manager's languages in the same list.
    _languages = arrayList
    // With no languages, the picker is disabled, the names list becomes empty and selectedLanguage
    // keeps its old value.
    if (list.isEmpty()) {
      languageEnabled.value = false
    } else {
      // Index 0 is the automatic choice. Its empty file is what getLanguageFile returns for it.
      arrayList.add(SettingsAppearanceAutoLanguage(getString("appearance_language_auto")))
      arrayList.addAll(list)
      val selected = indexOfLanguage(languageConfig.localValue)
      // Becomes -1 when the stored file matches no entry.
      setIfChanged(selectedLanguage, selected)
      languageEnabled.value = true
    }
    languageNames.value = arrayList.map { it.name }
  }

  private fun updateThemes() {
    // The order must match THEME_AUTO, THEME_DARK and THEME_LIGHT, because selectedTheme is an
    // index into this list.
    themeOptions.value = arrayListOf(
      getString("appearance_theme_system"),
      getString("appearance_theme_black"),
      getString("appearance_theme_white"),
    )
    setIfChanged(selectedTheme, themeIndex(lightThemeConfig.localValue))
  }

  private fun themeIndex(theme: UiThemeState): Int {
    return when (theme) {
      UiThemeState.AUTO -> THEME_AUTO
      UiThemeState.DARK -> THEME_DARK
      UiThemeState.LIGHT -> THEME_LIGHT
    }
  }

  private fun bindLiveData() {
    // Each binding converts the screen value before writing config: a language index becomes its
    // file, a theme index becomes a UiThemeState, and a step index becomes percent.
    bindLiveData(selectedLanguage, languageConfig) { index -> getLanguageFile(index) }
    bindLiveData(selectedTheme, lightThemeConfig) { index -> themeForIndex(index) }
    bindLiveData(fontBoostPercent, fontBoostConfig) { index -> position(index) }
    observe(fontBoostPercent) { autoFontBoostValue.value = it }
    observe(autoFontBoostValue) { updateFontBoostText() }
    // Locking stores the orientation that env reports at that moment. Unlocking stores
    // SCREEN_ORIENTATION_UNSPECIFIED, which isOrientationLocked reads as unlocked.
    bindLiveData(orientationLock, fixedOrientationConfig) { option ->
      if (option) env.getCurrentOrientation() else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
  }

  private fun themeForIndex(index: Int): UiThemeState {
    // Any index other than dark or light, including -1, falls back to AUTO.
    return when (index) {
      THEME_DARK -> UiThemeState.DARK
      THEME_LIGHT -> UiThemeState.LIGHT
      else -> UiThemeState.AUTO
    }
  }

  private fun getLanguageFile(index: Int): String {
    // An out-of-range index such as -1 yields an empty file, the same as the automatic entry at
    // index 0.
    return if (index >= 0 && index < _languages.size) _languages[index].file else ""
  }

  private fun indexOfLanguage(file: String?): Int {
    // Returns the first entry whose file compares equal to the stored one, or -1 when none does.
    _languages.forEachIndexed { index, language ->
      if (StringHelper.compareNullSafe(language.file, file) == 0) return index
    }
    return -1
  }

  /**
   * Language and theme labels come from getString, so both lists are rebuilt in the new locale.
   */
  override fun onLocaleChanged() {
    super.onLocaleChanged()
    updateLanguages()
    updateThemes()
  }

  override fun loadValues() {
    // updateLanguages must stay first, since it initialises _languages before anything reads it.
    updateLanguages()
    updateThemes()
    updateFontBoostFromConfig()
    updateOrientationLock()
    bindValues()
  }

  override fun bindValues() {
    optionsTitle.value = getString("options_appearance")
    languageTitle.value = getString("appearance_language_title")
    themeTitle.value = getString("appearance_theme_title")
    fontBoosterTitle.value = getString("appearance_font_booster")
    orientationTitle.value = getString("appearance_lock_screen_orientation")
  }

  override fun onCleared() {
    super.onCleared()
    // Removes exactly the four observers added in init. Any observer added there needs a matching
    // removal here.
    fontBoostConfig.deleteObserver(fontBoostObserver)
    fontBoostConfig.deleteObserver(fontBoostAnalyticsObserver)
    lightThemeConfig.deleteObserver(lightThemeAnalyticsObserver)
    fixedOrientationConfig.deleteObserver(orientationAnalyticsObserver)
  }

  companion object {
    /**
     * These are positions in the themeOptions list and the values selectedTheme holds.
     */
    const val THEME_AUTO = 0
    const val THEME_DARK = 1
    const val THEME_LIGHT = 2

    // Font boost is stored in percent and shown in steps of this size
    private const val FONT_BOOST_STEP = 25
    /**
     * Six steps, which position turns into 150 percent.
     */
    private const val DEFAULT_FONT_BOOST_STEP_INDEX = 6
    private const val WHITE_THEME = "White"
    private const val BLACK_THEME = "Black"
  }
}
