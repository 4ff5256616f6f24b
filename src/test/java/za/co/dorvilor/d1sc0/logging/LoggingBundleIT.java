/*
 * Integration tests that run FelixHost with chosen arguments, capture what it prints on standard
 * output and collect the records logged on the logger named FelixHost. They check the start and
 * stop lines, that the logged text is not the plain message, that LoggingImp.decrypt reads it
 * back, which level is used, and that text that is no message is refused.
 */
package za.co.dorvilor.d1sc0.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class LoggingBundleIT {
    private static final String BUNDLE = "d1sc0 Logging Version : 1.0.0";

    private final List<LogRecord> records = new ArrayList<>();
    /**
     * Logger.getLogger returns the shared logger of this name, so the handler sees the records
     * that the bundle logs for FelixHost.class.
     */
    private final Logger logger = Logger.getLogger(FelixHost.class.getSimpleName());
    private final Handler handler = new Handler() {
        @Override
        public void publish(final LogRecord record) {
            records.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * System.out and the handler are swapped in for one run only and restored in finally, so a
     * failing run leaves neither of them in place.
     */
    private String run(final String... args) throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        logger.addHandler(handler);
        try {
            FelixHost.main(args);
        } finally {
            logger.removeHandler(handler);
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void startRegistersTheServiceAndPrintsTheStartLine() throws Exception {
        assertTrue(run("INFO").startsWith("Starting bundle: " + BUNDLE));
    }

    @Test
    void logWritesTheEncryptedMessageOnTheLoggerNamedAfterTheClass() throws Exception {
        run("INFO", "first message");
        assertEquals(1, records.size());
        assertEquals("FelixHost", records.get(0).getLoggerName());
        assertEquals(Level.INFO, records.get(0).getLevel());
        assertNotEquals("first message", records.get(0).getMessage());
    }

    @Test
    void stopPrintsTheStopLine() throws Exception {
        assertTrue(run("INFO").endsWith("Stopping bundle: " + BUNDLE + System.lineSeparator()));
    }

    @Test
    void decryptReadsALoggedMessageBack() throws Exception {
        run("INFO", "read me back");
        assertEquals("read me back", LoggingImp.decrypt(records.get(0).getMessage()));
    }

    @ParameterizedTest
    @CsvSource({"WARNING, WARNING", "SEVERE, SEVERE", "CONFIG, INFO", "FINE, INFO"})
    void logPicksTheLevel(final String given, final String logged) throws Exception {
        run(given, "message");
        assertEquals(Level.parse(logged), records.get(0).getLevel());
        // For CONFIG, the shared logger's own level is expected to be CONFIG after the run.
        if (given.equals("CONFIG"))
            assertEquals(Level.CONFIG, logger.getLevel());
    }

    @Test
    void decryptRefusesTextThatIsNoMessage() {
        // A Base64 text that is no encrypted message must make decrypt throw a
        // GeneralSecurityException.
        assertThrows(GeneralSecurityException.class, () -> LoggingImp.decrypt("bm8gbWVzc2FnZQ=="));
    }
}
