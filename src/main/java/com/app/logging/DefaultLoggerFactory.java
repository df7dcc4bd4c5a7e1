/*
 * Supplies loggers that discard everything: each name yields a new NoOpLogger.
 */
package com.app.logging;

class DefaultLoggerFactory implements LoggerFactory {

  @Override
  public Logger createLogger(String name) {
    return new NoOpLogger();
  }
}
