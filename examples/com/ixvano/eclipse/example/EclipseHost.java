package com.ixvano.eclipse.example;

import java.util.Map;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The workbench that {@link EclipseHostExample} starts inside the plug-in's bundle; once it is up,
 * {@link EclipseJobs} opens each job of the plug-in through its plugin.xml registration.
 */
public class EclipseHost {

	/**
	 * Runs on the thread that calls it, which becomes the UI thread through createDisplay. Returns
	 * the number of failed jobs, so 0 means every job passed.
	 */
	public static int run(String shots) {
		// What the application container gives a workbench application: its (empty) arguments.
		FrameworkUtil.getBundle(EclipseHost.class).getBundleContext().registerService(IApplicationContext.class,
				new IApplicationContext() {
					public Map getArguments() {
						return Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]);
					}

					public void applicationRunning() {
					}

					public String getBrandingApplication() {
						return null;
					}

					public String getBrandingName() {
						return "i-appli";
					}

					public String getBrandingDescription() {
						return null;
					}

					public String getBrandingId() {
						return null;
					}

					public String getBrandingProperty(String key) {
						return null;
					}

					public Bundle getBrandingBundle() {
						return null;
					}

					public void setResult(Object result, org.eclipse.equinox.app.IApplication application) {
					}
				}, null);
		Display display = PlatformUI.createDisplay();
		// An array, so the UI lambda can store the count and it can still be read after
		// createAndRunWorkbench returns.
		int[] failures = { 0 };
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return "org.eclipse.ui.resourcePerspective";
			}

			public void initialize(IWorkbenchConfigurer configurer) {
				// No layout is kept between runs, so each run opens the same fresh window.
				configurer.setSaveAndRestore(false);
				// The IDE's adapters: a project in a selection answers to IWorkbenchAdapter.
				org.eclipse.ui.ide.IDE.registerAdapters();
			}

			public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
				configurer.setInitialSize(new org.eclipse.swt.graphics.Point(1200, 900));
				return new WorkbenchWindowAdvisor(configurer) {
				};
			}

			public void postStartup() {
				// Queued instead of run here, so the jobs start only once the event loop is
				// turning. Closing the workbench is what makes createAndRunWorkbench return.
				display.asyncExec(() -> {
					failures[0] = new EclipseJobs(display, shots).runAll();
					PlatformUI.getWorkbench().close();
				});
			}
		});
		display.dispose();
		return failures[0];
	}
}
