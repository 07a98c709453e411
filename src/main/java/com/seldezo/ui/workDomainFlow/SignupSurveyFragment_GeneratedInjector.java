package com.seldezo.ui.workDomainFlow;

public interface SignupSurveyFragment_GeneratedInjector {
  void injectSignupSurveyFragment(SignupSurveyFragment signupSurveyFragment);
}
