/*
 * Holds a replaceable static logger factory (default discards output) and a swappable static int
 * array, shared by reference.
 */
package com.app.logging;

public class LoggerRegistry {

  public static LoggerFactory factory = new DefaultLoggerFactory();

  private static int[] buffer = new int[5];

  public static void setBuffer(int newBuffer[]) {
    buffer = newBuffer;
  }

  public static int[] getBuffer() {
    return buffer;
  }
}
