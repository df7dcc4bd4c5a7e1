/*
 * Logger that ignores messages and errors and always reports itself as disabled.
 */
package com.app.logging;

class NoOpLogger implements Logger {

  @Override
  public void log(String info) {}

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public void logError(Throwable throwable) {}
}
