/*
 * Boots an OSGi framework inside this JVM, installs the Eclipse runtime pieces, the PRMS core
 * plug-in and the example plug-in, and then uses the plug-in's registries and services the way a
 * client would. start keeps the framework in a static field, so the tests and main share one
 * instance per JVM. main lists the registered work and event types, builds and runs a two-step
 * job, and stops the framework afterwards. runExampleJob depends on start having activated the
 * core plug-in first.
 */
package com.qualara.example.host;

import com.qualara.example.echo.EchoWork;
import com.qualara.example.echo.WaitEvent;
import com.qualara.example.echo.WaitEventFactory;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.PrmsCorePlugin;
import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventManager;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.core.work.WorkType;
import com.qualara.mgmt.prms.core.work.WorkTypeManager;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.FlowType;
import com.qualara.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The example host: starts Equinox with the extension registry, this plug-in
 * and the example plug-in in one class space, then does what the host
 * program's other plug-ins would do with it.
 */
public class ExampleHost {
	/**
	 * Set only after a start that completes without error, so a failed start leaves it null and
	 * the next call tries again.
	 */
	private static Framework c_framework;

	/**
	 * Starts the framework once per JVM and answers it on later calls.
	 */
	public static synchronized Framework start() throws Exception {
		if (c_framework != null) {
			return c_framework;
		}
		Map<String, String> properties = new HashMap<String, String>();
		// Each new framework gets a fresh temporary directory as its storage area, so it starts
		// with empty storage.
		properties.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("prms-host").toString());
		// Boot delegation of every package, with the framework's loader as parent, lets bundles
		// load classes from the launching class path and so share one class space with the host
		// and the tests.
		properties.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		properties.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
		// Takes the first FrameworkFactory that ServiceLoader finds; if there is none, next()
		// throws NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(properties);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			// reference: locations make the framework use each jar or directory in place instead
			// of copying it into storage.
			context.installBundle(location(Assert.class));
			Bundle registry = context.installBundle(location(RegistryStrategy.class));
			Bundle plugin = context.installBundle(location(PrmsCorePlugin.class));
			// The example plug-in's directory comes from the prms.example.plugin system property
			// and defaults to example/plugin, relative to the working directory.
			context.installBundle("reference:" + new File(System.getProperty("prms.example.plugin", "example/plugin")).toURI());
			// resolveBundles(null) resolves every installed bundle before any is started. The
			// registry then starts before the core plug-in, and main reads the extension registry
			// only after both are running.
			framework.adapt(FrameworkWiring.class).resolveBundles(null);
			registry.start();
			plugin.start();
		} catch (Exception e) {
			// The framework is stopped before the exception is rethrown, and c_framework stays
			// null, so a later call starts over from scratch.
			framework.stop();
			throw e;
		}
		c_framework = framework;
		return framework;
	}

	private static String location(Class<?> type) throws Exception {
		// Turns the code source of a class into a reference: file URI, so each bundle is installed
		// from wherever that class was loaded.
		return "reference:" + new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toURI();
	}

	public static void main(String[] args) throws Exception {
		Framework framework = start();
		try {
			// Prints each work type the manager knows, along with its name, mime type and factory
			// class.
			for (WorkType workType : WorkTypeManager.getWorkTypeManager().getWorkTypes()) {
				System.out.println("Work type: " + workType.getWorkTypeName() + " (" + workType.getName() + ", "
						+ workType.getMimeType() + ", factory " + workType.getWorkFactory().getClass().getName() + ")");
			}
			// Reads the event extensions contributed under the core plug-in's symbolic name. A
			// throwaway CustomEvent carrying each eventType lets EventManager find the factory
			// registered for that type.
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
					PrmsCorePlugin.getDefault().getBundle().getSymbolicName(), "event")) {
				CustomEvent event = new CustomEvent();
				event.setEventType(element.getAttribute("eventType"));
				System.out.println("Event type: " + event.getEventType() + " (factory "
						+ EventManager.getEventManager().getEventFactoryClass(event).getClass().getName() + ")");
			}
			runExampleJob();
		} finally {
			// Runs even when the listing or the job throws, so main does not return with the
			// framework still running.
			framework.stop();
		}
	}

	/**
	 * Makes a job with an echo step followed by a wait step on the stand-in
	 * server, saves and runs it, and prints the log of each step.
	 */
	private static void runExampleJob() throws Exception {
		// StandInServer.of reaches the engine behind this server; it is told which work and custom
		// event types it may run before the PRMS service is fetched.
		ContentManagementServer server = new ContentManagementServer("localhost", 9080, "admin", "admin");
		StandInServer.of(server).getEngine().setWorkTypes(EchoWork.WORK_TYPE);
		StandInServer.of(server).getEngine().setCustomEventTypes(WaitEvent.EVENT_TYPE);
		PRMSService prms = (PRMSService) server.getService(PRMSService.SERVICE_ID);

		// The job and its cluster start empty; steps are then added through wrappers, and addChild
		// puts each wrapped event into the cluster.
		AdaptableJob job = prms.createNewJob(new AdaptableFolder(server, "/Examples"), "Echo and wait", "An example job");
		EventClusterWrapper cluster = new EventClusterWrapper(job.getEventCluster(), server);
		WorkEvent echo = new WorkEvent();
		echo.setName("Say hello");
		// Created through the registered factory, so the work type is EchoWork.WORK_TYPE and the
		// text starts empty before being set.
		EchoWork work = (EchoWork) WorkTypeManager.getWorkTypeManager().getWorkType(EchoWork.WORK_TYPE)
				.getWorkFactory().createNewWork();
		work.setText("hello");
		echo.setWork(work);
		WorkEventWrapper echoStep = new WorkEventWrapper(echo, server);
		cluster.addChild(echoStep);
		WaitEvent wait = (WaitEvent) new WaitEventFactory().createNewEvent();
		wait.setName("Wait a little");
		wait.setSeconds(1);
		CustomEventWrapper waitStep = new CustomEventWrapper(wait, server);
		cluster.addChild(waitStep);
		// Constructing the flow wrapper is enough: it adds a success flow from echo to wait to the
		// cluster, so the object is not kept.
		new EventFlowWrapper(echoStep, waitStep, cluster.getEventCluster(), FlowType.SUCCESS);
		// saveJob receives a new list holding the cluster's current children.
		prms.saveJob(new ArrayList<>(cluster.getChildren()), job);

		// The latest cluster execution is taken as the last array entry, and each of its child
		// executions is one step with its own log.
		prms.executeJob(job, false);
		EventExecution[] executions = prms.getClusterExecutions(prms.getEventCluster(job));
		for (EventExecution step : prms.getChildEventExecutions(executions[executions.length - 1])) {
			System.out.println("Step " + step.getEventName() + ": " + step.getLog().getLogAsString());
		}
	}
}
