/*
 * Contract for obtaining a Logger by name, leaving its behaviour to implementations.
 */
package com.app.logging;

public interface LoggerFactory {

  Logger createLogger(String name);
}
