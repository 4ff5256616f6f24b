/*
 * Runs the built bundle inside an embedded OSGi framework so that tests can drive its logging
 * service from the command line. It reads the bundle version from the jar, exports the interface
 * package from the host at that version, starts the bundle and then looks up the service.
 */
package za.co.dorvilor.d1sc0.logging;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import za.co.dorvilor.sars.easyfile.interfaces.logging.LoggingInt;

public class FelixHost {
    /*
     * Starts Apache Felix with the bundle jar that the build made, logs each message after the first
     * argument at the level that it names, then stops the bundle and the framework.
     */
    public static void main(final String[] args) throws Exception {
        final Path bundleJar;
        // Takes whichever jar the directory stream returns first; if target holds no jar, next()
        // throws NoSuchElementException.
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(Path.of("target"), "*.jar")) {
            bundleJar = jars.iterator().next();
        }
        final String version;
        try (JarFile jar = new JarFile(bundleJar.toFile())) {
            version = jar.getManifest().getMainAttributes().getValue(Constants.BUNDLE_VERSION);
        }
        // Exporting the interface package from the host at the bundle's own version lets the
        // bundle's import bind to the same LoggingInt class that the host holds, so the service
        // can be used here as that type.
        final Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, "target/felix-cache",
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
                Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, LoggingInt.class.getPackageName() + ";version=" + version));
        framework.start();
        try {
            final BundleContext context = framework.getBundleContext();
            final Bundle bundle = context.installBundle(bundleJar.toUri().toString());
            bundle.start();
            final LoggingInt logging = context.getService(context.getServiceReference(LoggingInt.class));
            final Level level = Level.parse(args[0]);
            for (int i = 1; i < args.length; i++)
                logging.log(level, FelixHost.class, args[i]);
            bundle.stop();
        } finally {
            framework.stop();
            // A zero timeout waits until the framework has fully stopped, so the stop output is
            // printed before main returns.
            framework.waitForStop(0);
        }
    }
}
