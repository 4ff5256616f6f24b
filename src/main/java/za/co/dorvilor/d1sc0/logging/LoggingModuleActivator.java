/*
 * OSGi bundle activator that, on start, registers a new LoggingImp as the LoggingInt service with
 * no properties and prints the bundle name and version. On stop it prints the same details.
 */
package za.co.dorvilor.d1sc0.logging;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.logging.LoggingInt;

public class LoggingModuleActivator implements BundleActivator {
    /**
     * Holds the registration returned by start; stop does not read it, and the framework
     * unregisters a stopping bundle's services itself.
     */
    private ServiceRegistration serviceRegistration;

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(final BundleContext bundleContext) throws Exception {
        //Registration of the custom service
        serviceRegistration = bundleContext.registerService(LoggingInt.class,
                new LoggingImp(),
                new Hashtable<String, Object>());
        // The name is read from the Bundle-Name manifest header; if that header is absent, "null"
        // is printed.
        System.out.println("Starting bundle: " +
                bundleContext.getBundle().getHeaders()
                        .get(org.osgi.framework.Constants.BUNDLE_NAME) + " Version : " +
                bundleContext.getBundle().getVersion());
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(final BundleContext bundleContext) throws Exception {
        System.out.println("Stopping bundle: " +
                bundleContext.getBundle().getHeaders()
                        .get(org.osgi.framework.Constants.BUNDLE_NAME) + " Version : " +
                bundleContext.getBundle().getVersion());
    }
}
