package com.melvelin.remootiofoscam;

/**
 * Every log call in this package checks this flag, so with false the package writes no RMTOFoscam
 * logs.
 */
public final class DebugConfig {

  // Setting this to true will allow the lib under com.melvelin.remootiofoscam to log all output. This is useful for debugging possible issues.
  public static final Boolean debugLogging = false;
}
