/*
 * Prints whether the default logger is enabled, then swaps the shared static factory for a lambda
 * whose loggers print to standard output; the logger fetched first keeps its old behaviour.
 */
import com.app.logging.Logger;
import com.app.logging.LoggerRegistry;

/** Gets the default logger, then logs through a factory of its own. */
public class LoggingExample {

  public static void main(String[] args) {
    Logger quiet = LoggerRegistry.factory.createLogger("example");
    System.out.println("default logger enabled: " + quiet.isEnabled());

    // Assigning the field affects every later createLogger caller in the process, and the name
    // argument becomes each printed line's bracketed prefix.
    LoggerRegistry.factory = name -> new Logger() {
      @Override
      public void log(String info) {
        System.out.println("[" + name + "] " + info);
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void logError(Throwable throwable) {
        System.out.println("[" + name + "] error: " + throwable);
      }
    };
    Logger logger = LoggerRegistry.factory.createLogger("example");
    logger.log("a line through the example's own factory");
    logger.logError(new IllegalStateException("an example error"));
  }
}
