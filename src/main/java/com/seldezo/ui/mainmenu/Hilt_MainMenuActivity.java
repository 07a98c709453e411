package com.seldezo.ui.mainmenu;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MainMenuActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_MainMenuActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((MainMenuActivity_GeneratedInjector) this.generatedComponent()).injectMainMenuActivity(UnsafeCasts.<MainMenuActivity>unsafeCast(this));
    }
  }
}
