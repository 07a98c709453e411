package com.seldezo.ui;

public interface ProfileImageView_GeneratedInjector {
  void injectProfileImageView(ProfileImageView profileImageView);
}
