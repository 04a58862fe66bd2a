package com.example.ai_popularize_meiluo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
