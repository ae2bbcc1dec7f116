package com.melverio.defender2cn;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
