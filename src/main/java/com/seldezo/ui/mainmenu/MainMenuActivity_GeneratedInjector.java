package com.seldezo.ui.mainmenu;

public interface MainMenuActivity_GeneratedInjector {
  void injectMainMenuActivity(MainMenuActivity activity);
}
