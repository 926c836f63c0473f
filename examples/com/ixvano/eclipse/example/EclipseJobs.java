package com.ixvano.eclipse.example;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.Resource;
import com.ixvano.eclipse.env.DoJaPermission;
import com.ixvano.eclipse.env.DoJaProfileEditor;

/**
 * Opens each job of the plug-in as the workbench does, from the registrations of its plugin.xml, takes a
 * screenshot of each dialog, and checks that what the jobs save reads back.
 */
class EclipseJobs {

	/**
	 * The project name also names its files: bin/Demo.jam, Demo.fc, sp/Demo.sp, src/Demo.java and
	 * the permission file Demo.
	 */
	private static final String PROJECT = "Demo";

	private final Display display;
	private final File shots;
	private final IWorkbenchWindow window;
	private int failures;

	/**
	 * Must be built on the UI thread; from any other thread the active window is null.
	 */
	EclipseJobs(Display display, String shots) {
		this.display = display;
		this.shots = new File(shots);
		this.shots.mkdirs();
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * The wizard comes before the jobs that use its project. A failed job is counted and the rest
	 * still run.
	 */
	int runAll() {
		step("preference pages", this::preferencePages);
		step("new-project wizard", this::wizard);
		step("project settings", this::projectSettings);
		step("FeliCa chip viewer", this::chipViewer);
		step("scratchpad delete", this::scratchpad);
		step("launch tabs and launch", this::launch);
		System.out.println(failures == 0 ? "all jobs done" : failures + " job(s) failed");
		return failures;
	}

	private void step(String name, Job job) {
		// -Djobs=launch,scratchpad runs only the jobs named (the wizard always runs: the others need its project).
		String only = System.getProperty("jobs");
		// Sub-steps, whose names start with a space, run whenever their parent does. Matching is
		// by substring, so "launch" selects "launch tabs and launch".
		if (only != null && !name.startsWith(" ") && !name.equals("new-project wizard")
				&& Arrays.stream(only.split(",")).noneMatch(name::contains)) return;
		try {
			job.run();
			System.out.println("ok: " + name);
		} catch (Throwable t) {
			failures++;
			System.out.println("FAILED: " + name + ": " + t);
			t.printStackTrace(System.out);
		}
	}

	interface Job {
		void run() throws Exception;
	}

	/** Each page of org.eclipse.ui.preferencePages in the workbench's dialog; two of them save a change. */
	private void preferencePages() {
		// Only this plug-in's pages. The last segment of the id names both the page and its
		// screenshot.
		for (IConfigurationElement page : elements("org.eclipse.ui.preferencePages", "page")) {
			String id = page.getAttribute("id");
			String name = id.substring(id.lastIndexOf('.') + 1);
			step("  page " + name, () -> modal(() -> PreferencesUtil.createPreferenceDialogOn(window.getShell(), id, null, null).open(), shell -> {
				shot(name);
				PreferenceDialog dialog = (PreferenceDialog) shell.getData();
				check(dialog.getSelectedPage() != null && page.getAttribute("class").equals(dialog.getSelectedPage().getClass().getName()),
						"the page " + name + " shows");
				if (name.equals("DoJaPreferencePage")) {
					// The field is found by its value, so the heap size must be 30000 when the
					// page opens; OK saves 20000, which is checked after the loop.
					textWith(shell, "30000").setText("20000");
					press(shell, IDialogConstants.OK_ID);
				} else if (name.equals("DoJaPreferencePageNetwork")) {
					textWith(shell, DoJaProfileEditor.getUserAgent()).setText("Example/2.0 EXAMPLE");
					press(shell, IDialogConstants.OK_ID);
				} else {
					shell.close();
				}
			}));
		}
		// Read back only after every dialog has closed, since OK is what stores the values.
		check(DoJaProfileEditor.getHeapMemorySize() == 20000, "heap size saved by the i-appli page");
		check(DoJaProfileEditor.getUserAgent().equals("Example/2.0 EXAMPLE"), "user agent saved by the Network page");
	}

	/** The new-project wizard of org.eclipse.ui.newWizards: a project named Demo. */
	private void wizard() throws Exception {
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard(IAppliDevKitPlugin.PLUGIN_ID + ".DoJaNewIAppliWizard").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		modal(() -> new WizardDialog(window.getShell(), wizard).open(), shell -> {
			// The first visible Text in tree order is the project name.
			texts(shell, new ArrayList<>()).get(0).setText(PROJECT);
			shot("wizard-1");
			press(shell, IDialogConstants.NEXT_ID);
			shot("wizard-2");
			press(shell, IDialogConstants.FINISH_ID);
		});
		check(project().getFile("bin/" + PROJECT + ".jam").exists(), "the wizard made Demo with bin/Demo.jam");
	}

	/** The project-settings action of the action set, on the project; OK writes the permission file. */
	private void projectSettings() throws Exception {
		IActionDelegate action = action("org.eclipse.ui.actionSets", "DoJaProjectSettingAction");
		modal(() -> action.run(new Action("Project Settings") {
		}), shell -> {
			PreferenceDialog dialog = (PreferenceDialog) shell.getData();
			// Each root node is selected in turn so its page is drawn before the screenshot, which
			// is named by the node id.
			for (IPreferenceNode node : dialog.getPreferenceManager().getRootSubNodes()) {
				dialog.getTreeViewer().setSelection(new StructuredSelection(node), true);
				shot("project-" + node.getId());
			}
			press(shell, IDialogConstants.OK_ID);
		});
		// The permission file is the project-level file named like the project.
		File permissions = project().getFile(PROJECT).getLocation().toFile();
		new DoJaPermission(permissions);
		check(DoJaPermission.getLmd().length == 14, "the permission file written on OK reads back with its LM stamp");
	}

	/** The chip viewer action of the action set, on a chip image in the project. */
	private void chipViewer() throws Exception {
		// A container-mode chip image as the emulator keeps it (16384 data bytes, then 6 bytes of
		// block info per block): container ID, container issue, a system and an area block.
		byte[] image = new byte[16384 + 6144];
		// 6144 bytes hold 1024 blocks of 6 bytes. For example, block 5's first byte sits at 16384
		// + 30 = 16414; every other byte stays 0.
		for (int[] block : new int[][] { { 0, 7 }, { 2, 8 }, { 4, 3 }, { 5, 4 } }) image[16384 + block[0] * 6] = (byte) block[1];
		File fc = project().getFile(PROJECT + ".fc").getLocation().toFile();
		Files.write(fc.toPath(), image);
		IActionDelegate action = action("org.eclipse.ui.actionSets", "DoJaFaverChipViewerAction");
		modal(() -> action.run(new Action("FeliCa Chip Viewer") {
		}), shell -> {
			shot("chip-viewer");

			// The shell is null when no SWT dialog appeared within the wait, which fails here
			// before close is reached.
			check(shell != null, "the chip viewer opened");
			shell.close();
		});
	}

	/** The scratchpad action of the project's context menu: confirming clears the project's .sp file. */
	private void scratchpad() throws Exception {
		File sp = new File(project().getLocation().toFile(), "sp/" + PROJECT + ".sp");
		sp.getParentFile().mkdirs();
		// A scratchpad file: 16 little-endian channel sizes (-1 unused), then the data; channel 0 holds 16 bytes.
		byte[] data = new byte[64 + 16];
		Arrays.fill(data, (byte) 0xff);
		// Bytes 0 to 3 give 16 in little-endian order. The other 60 header bytes stay 0xff, so
		// channels 1 to 15 read as -1.
		data[0] = 16;
		data[1] = data[2] = data[3] = 0;
		// Channel 0's 16 bytes are all 7, so a cleared file shows in its last byte turning 0.
		Arrays.fill(data, 64, data.length, (byte) 7);
		Files.write(sp.toPath(), data);
		// Files written through java.io are unknown to the workspace until refreshed.
		project().refreshLocal(IResource.DEPTH_INFINITE, null);
		IActionDelegate action = action("org.eclipse.ui.popupMenus", "DoJaScratchPadDeleteAction");
		((IObjectActionDelegate) action).setActivePart(null, window.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER));
		modal(() -> action.run(new Action("Initialize Scratchpad") {
		}), shell -> {
			shot("scratchpad");
			// The confirmation is a native message box, Cancel then OK: its right-hand button is OK.
			clickNative(0.75);
		});
		byte[] after = Files.readAllBytes(sp.toPath());
		// The same length means cleared, not truncated.
		check(after.length == data.length && after[after.length - 1] == 0, "the scratchpad's data was cleared");
	}

	/**
	 * A configuration of the registered launch type, its tab group in the launch dialog, and a run; then a
	 * run of a faulty application, whose build-check report the user answers by going on.
	 */
	private void launch() throws Exception {
		// What the user writes before running: the application class and its entry in the ADF.
		File dir = project().getLocation().toFile();
		// APPEND keeps the entries the wizard wrote.
		Files.writeString(new File(dir, "bin/" + PROJECT + ".jam").toPath(), "AppClass = " + PROJECT + "\n",
				java.nio.file.StandardOpenOption.APPEND);
		build("");
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager
				.getLaunchConfigurationType(IAppliDevKitPlugin.PLUGIN_ID + ".launchConfigurationType").newInstance(null, PROJECT);
		wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, PROJECT);
		ILaunchConfiguration config = wc.doSave();
		modal(() -> DebugUITools.openLaunchConfigurationDialogOnGroup(window.getShell(), new StructuredSelection(config),
				IDebugUIConstants.ID_RUN_LAUNCH_GROUP), shell -> {
			shot("launch-main");
			CTabFolder tabs = find(shell, CTabFolder.class);
			// setSelection fires no event, so the Selection notification is sent by hand to make
			// the tab group switch pages.
			tabs.setSelection(1);
			Event e = new Event();
			e.item = tabs.getItem(1);
			tabs.notifyListeners(SWT.Selection, e);
			shot("launch-arguments");
			// Apply stores what both tabs show into the configuration.
			for (Button b : all(shell, Button.class, new ArrayList<>())) if (b.getText().equals("Apply")) b.notifyListeners(SWT.Selection, new Event());
			shell.close();
		});
		// The first run has an empty start() and expects no report; the second has an endless loop
		// and expects one.
		run(config, false);
		// An endless loop in start(), which the build check reports.
		build("        int i = 0;\n        for (;;) {\n            i++;\n        }\n");
		run(config, true);
	}

	/** The application class with the given start() body, compiled as the launch needs it. */
	private void build(String start) throws Exception {
		Files.writeString(new File(project().getLocation().toFile(), "src/" + PROJECT + ".java").toPath(),
				"import com.ixvano.ui.IApplication;\n\npublic class " + PROJECT + " extends IApplication {\n    public void start() {\n"
						+ start + "    }\n}\n");
		project().refreshLocal(IResource.DEPTH_INFINITE, null);
		// The JDT served for Java 17 compiles for Java 1.8 at the lowest, not for the 1.4 / 1.3 / 1.2 the
		// wizard sets, while the launch insists on compliance 1.4: the classes are built at 1.8 with
		// automatic building off, then the wizard's 1.4 is put back for the launch's check.
		org.eclipse.core.resources.IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(false);
		ResourcesPlugin.getWorkspace().setDescription(description);
		org.eclipse.jdt.core.IJavaProject java = org.eclipse.jdt.core.JavaCore.create(project());
		String[] options = { org.eclipse.jdt.core.JavaCore.COMPILER_COMPLIANCE, org.eclipse.jdt.core.JavaCore.COMPILER_SOURCE,
				org.eclipse.jdt.core.JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM };
		for (String option : options) java.setOption(option, "1.8");
		// A full build with the 1.8 options just set.
		project().build(org.eclipse.core.resources.IncrementalProjectBuilder.FULL_BUILD, null);
		// Problems are only printed; the launch's own check decides.
		for (org.eclipse.core.resources.IMarker m : project().findMarkers(org.eclipse.core.resources.IMarker.PROBLEM, true, IResource.DEPTH_INFINITE))
			System.out.println("  problem: " + m.getAttribute(org.eclipse.core.resources.IMarker.MESSAGE, ""));
		// Only compliance goes back to 1.4; source and target stay 1.8.
		java.setOption(options[0], org.eclipse.jdt.core.JavaCore.VERSION_1_4);
	}

	/** Runs the configuration; a build-check report, expected or not, is answered Yes, as a user going on would. */
	private void run(ILaunchConfiguration config, boolean faulty) throws Exception {
		ILaunch[] launch = new ILaunch[1];
		boolean[] reported = { false };
		// JDT asks before launching a project whose sources have errors; the answer is to go on. The launch
		// is not registered, so that no console takes the emulator's output before it is read here.
		modal(() -> {
			try {
				// The two falses mean no build before launching and no registration of the launch.
				launch[0] = config.launch(ILaunchManager.RUN_MODE, new NullProgressMonitor(), false, false);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, shell -> {
			// The report is recognized by its title. Any other dialog is answered with its default
			// button; a null shell means no dialog appeared.
			reported[0] = shell != null && shell.getText().equals(Resource.getString("BuildCheckErrorWindow.eclipse.caption.Title"));
			if (reported[0]) {
				shot("launch-report");
				all(shell, Button.class, new ArrayList<>()).stream().filter(b -> b.getText().equals(Resource.getString("BuildCheckErrorWindow.eclipse.caption.YesButton")))
						.findFirst().get().notifyListeners(SWT.Selection, new Event());
			} else {
				shot("launch-prompt");
				if (shell != null && shell.getDefaultButton() != null) shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		});
		StringBuilder out = new StringBuilder();
		for (IProcess p : launch[0].getProcesses()) {
			// Waits up to 100 × 100 ms = 10 s per process; the output is read even if the process
			// is still running.
			for (int i = 0; i < 100 && !p.isTerminated(); i++) Thread.sleep(100);
			out.append(p.getStreamsProxy().getOutputStreamMonitor().getContents());
		}
		System.out.println("emulator said: " + out.toString().trim());
		// A report where none was expected fails, and so does a missing one.
		check(reported[0] == faulty, faulty ? "the build check reported the endless loop" : "the build check found nothing");
		check(out.indexOf("emulator stand-in") >= 0, "the launch reached the emulator stand-in");
	}

	private IProject project() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
	}

	/** The delegate of an action of plugin.xml, made and handed its window and selection as the workbench does. */
	private IActionDelegate action(String point, String name) throws Exception {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
			// Only this plug-in's contributions count. The first action whose class ends with "."
			// + name wins.
			if (!e.getContributor().getName().equals(IAppliDevKitPlugin.PLUGIN_ID)) continue;
			for (IConfigurationElement a : e.getChildren("action")) {
				if (!a.getAttribute("class").endsWith("." + name)) continue;
				IActionDelegate delegate = (IActionDelegate) a.createExecutableExtension("class");
				// Only action-set delegates take the window; popup delegates get their part
				// through setActivePart.
				if (point.endsWith("actionSets")) ((IWorkbenchWindowActionDelegate) delegate).init(window);
				// The selection is always the Demo project.
				delegate.selectionChanged(null, new StructuredSelection(project()));
				return delegate;
			}
		}
		throw new IllegalStateException(name + " is not registered in " + point);
	}

	private List<IConfigurationElement> elements(String point, String name) {
		List<IConfigurationElement> list = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
			if (e.getContributor().getName().equals(IAppliDevKitPlugin.PLUGIN_ID) && e.getName().equals(name)) list.add(e);
		}
		return list;
	}

	/** Runs opener, which blocks in a dialog; a moment later, act gets that dialog's shell. */
	private void modal(Runnable opener, Consumer<Shell> act) {
		// Shells already open before the dialog, so its own shell can be told apart.
		List<Shell> before = Arrays.asList(display.getShells());
		boolean[] open = { true };
		// Scheduled before opener because opener blocks in the dialog's event loop, where this
		// timer fires 1500 ms later.
		display.timerExec(1500, () -> {
			// The opener has already returned, so there is no dialog to act on.
			if (!open[0]) return;
			Shell shell = null;
			for (Shell s : display.getShells()) {
				// Among new visible shells, one whose data is a JFace Window wins, otherwise the
				// last one found; null means the dialog is native.
				if (s.isVisible() && !before.contains(s) && (shell == null || s.getData() instanceof Window)) shell = s;
			}
			System.out.println("  dialog: " + (shell == null ? "(native)" : shell.getText()));
			try {
				act.accept(shell);
			} catch (Throwable t) {
				failures++;
				System.out.println("FAILED in dialog: " + t);
				t.printStackTrace(System.out);
				List<Shell> opened = new ArrayList<>(Arrays.asList(display.getShells()));
				opened.removeAll(before);
				// Closed newest first, so a child goes before its parent.
				for (int i = opened.size() - 1; i >= 0; i--) if (!opened.get(i).isDisposed()) opened.get(i).close();
				// A native message box is no SWT shell: its (only) button closes it.
				if (opened.isEmpty()) clickNative(0.5);
			}
		});
		try {
			opener.run();
		} finally {
			// In finally, so a late timer does nothing even when opener throws.
			open[0] = false;
		}
	}

	private void check(boolean ok, String what) {
		if (!ok) throw new IllegalStateException("not so: " + what);
		System.out.println("  read back: " + what);
	}

	private void press(Shell shell, int id) {
		for (Button b : all(shell, Button.class, new ArrayList<>())) {
			// JFace dialog buttons carry their id as data. A disabled button is skipped, so a
			// disabled Next ends in "no button".
			if (Integer.valueOf(id).equals(b.getData()) && b.isEnabled()) {
				b.notifyListeners(SWT.Selection, new Event());
				settle();
				return;
			}
		}
		throw new IllegalStateException("no button " + id);
	}

	/** Clicks the button row of the native message box (the smallest window on the screen) at the given width fraction. */
	private void clickNative(double across) {
		// Picks the smallest visible window larger than 50 × 50 px. Example: with across 0.75 and
		// a box at X=100, 400 wide, it clicks at x = 100 + 400*75/100 = 400, 20 px above the
		// bottom edge. Needs sh and xdotool.
		String script = "for w in $(xdotool search --onlyvisible --name ''); do eval $(xdotool getwindowgeometry --shell $w);"
				+ " [ $WIDTH -gt 50 ] && [ $HEIGHT -gt 50 ] && { [ -z \"$a\" ] || [ $((WIDTH*HEIGHT)) -lt $a ]; }"
				+ " && a=$((WIDTH*HEIGHT)) && g=\"$X $Y $WIDTH $HEIGHT\"; done; set -- $g;"
				+ " xdotool mousemove $(($1+$3*" + (int) (across * 100) + "/100)) $(($2+$4-20)) click 1";
		try {
			new ProcessBuilder("sh", "-c", script).inheritIO().start().waitFor();
		} catch (Exception e) {
			throw new IllegalStateException("xdotool: " + e);
		}
	}

	private Text textWith(Shell shell, String value) {
		for (Text t : texts(shell, new ArrayList<>())) if (t.getText().equals(value)) return t;
		throw new IllegalStateException("no field holding " + value);
	}

	private static List<Text> texts(Control c, List<Text> found) {
		return all(c, Text.class, found);
	}

	private static <T> T find(Control c, Class<T> type) {
		return all(c, type, new ArrayList<>()).get(0);
	}

	private static <T> List<T> all(Control c, Class<T> type, List<T> found) {
		// Collects visible controls only, depth first with the parent before its children. find
		// returns the first in that order and throws when none is found.
		if (type.isInstance(c) && c.isVisible()) found.add(type.cast(c));
		if (c instanceof Composite) for (Control child : ((Composite) c).getChildren()) all(child, type, found);
		return found;
	}

	private void settle() {
		// 700 ms of event dispatch, so layouts and repaints land before the next action or
		// screenshot.
		long end = System.currentTimeMillis() + 700;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) Thread.onSpinWait();
		}
	}

	private void shot(String name) {
		settle();
		GC gc = new GC(display);
		// Covers the whole screen, so native message boxes are captured too.
		Image image = new Image(display, display.getBounds());
		gc.copyArea(image, 0, 0);
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(new File(shots, name + ".png").getPath(), SWT.IMAGE_PNG);
		image.dispose();
	}
}
