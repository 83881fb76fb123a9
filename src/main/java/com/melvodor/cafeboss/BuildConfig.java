package com.melvodor.cafeboss;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
