package com.app.logging;

import org.jetbrains.annotations.NonNls;

public interface Logger {

  void log(@NonNls String info);

  boolean isEnabled();

  /**
   * Use for logging exceptions.
   *
   * @param throwable exception.
   */
  void logError(Throwable throwable);
}
