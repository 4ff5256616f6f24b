/*
 * Declares the single call hosts use to log through the bundle's service.
 */
package za.co.dorvilor.sars.easyfile.interfaces.logging;

import java.util.logging.Level;

public interface LoggingInt {
    void log(Level level, Class classRef, String message);
}
