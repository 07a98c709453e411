package com.seldezo.ui.adminconsolebanner;

public interface AdminConsoleBenefitsActivity_GeneratedInjector {
  void injectAdminConsoleBenefitsActivity(AdminConsoleBenefitsActivity activity);
}
