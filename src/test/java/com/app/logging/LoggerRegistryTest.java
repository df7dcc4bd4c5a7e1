/*
 * Checks that the registry's default factory gives a logger that reports itself disabled and takes
 * log and error calls without throwing.
 */
package com.app.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LoggerRegistryTest {

  @Test
  void defaultLoggerIsDisabledAndDoesNothing() {
    Logger logger = LoggerRegistry.factory.createLogger("test");
    assertFalse(logger.isEnabled());
    logger.log("ignored");
    logger.logError(new RuntimeException("ignored"));
  }
}
