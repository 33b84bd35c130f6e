package com.qualara.mgmt.prms.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of this plug-in. The framework creates and starts it; the
 * other classes reach it through {@link #getDefault()}.
 */
public class PrmsCorePlugin extends Plugin {
	private static PrmsCorePlugin c_plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published only after the superclass start has succeeded.
		c_plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop, so getDefault answers null while the plug-in is
		// stopping.
		c_plugin = null;
		super.stop(context);
	}

	/**
	 * @return the started plug-in, or null while it is not active
	 */
	public static PrmsCorePlugin getDefault() {
		return c_plugin;
	}
}
