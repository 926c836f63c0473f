package com.ixvano.eclipse.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Does the Eclipse host's part for the plug-in com.ixvano.eclipse, since no registry serves a runnable
 * Eclipse IDE: it starts an Equinox framework with the Eclipse bundles of the class path and the plug-in
 * (this class's own class folder, with META-INF/MANIFEST.MF and plugin.xml) installed as bundles, then
 * runs {@link EclipseHost} inside the plug-in's bundle, which opens a workbench and each job's UI through
 * the registrations of plugin.xml.
 * <p>
 * Run: java -cp target/classes:$(cat target/classpath.txt) -Djava.library.path=target/native
 * com.ixvano.eclipse.example.EclipseHostExample [stubs/home] [screenshot folder]
 * <p>
 * Settings are written to a copy of the stand-in install home, with the plug-in's part (stubs/eclipse-home)
 * copied over it, in a temporary folder.
 */
public class EclipseHostExample {

	public static void main(String[] args) throws Exception {
		// A fresh folder for each run. The home copy, framework storage, workspace, user area and
		// default screenshots all live under it, so no run sees another run's state.
		Path work = Files.createTempDirectory("eclipse-host");
		Path home = copy(Path.of(args.length > 0 ? args[0] : "stubs/home"), work.resolve("home"));
		String shots = args.length > 1 ? args[1] : work.resolve("shots").toString();
		// Points at the copy, so settings the jobs save never touch the source folder.
		System.setProperty("doja.home", home.toString());
		// The plug-in's part of the install home (its device list, lib/skin/deviceinfo), which the shared
		// stand-in home leaves out: the toolbar takes every entry of lib/skin for a device.
		copy(Path.of("stubs/eclipse-home"), home);

		Map<String, String> cfg = new HashMap<>();
		cfg.put("org.osgi.framework.storage", work.resolve("configuration").toString());
		cfg.put("osgi.instance.area", work.resolve("workspace").toString());
		cfg.put("osgi.user.area", work.resolve("user").toString());
		// As an Eclipse launch does: bundles fall back to the JDK for classes such as SWT_AWT's embedded frame.
		cfg.put("osgi.compatibility.bootdelegation", "true");
		// The SVG rasterizer fragment is not among the bundles; the bitmap icons do without it.
		cfg.put("org.osgi.framework.system.capabilities.extra", "eclipse.swt;image.format=svg");
		// The CSS parser API comes from xml-apis-ext on the class path.
		cfg.put("org.osgi.framework.system.packages.extra", "org.w3c.css.sac;org.w3c.css.sac.helpers;version=1.3.0");
		// The first framework factory on the class path is used; with none, next() throws
		// NoSuchElementException.
		Framework fw = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(cfg);
		fw.start();
		BundleContext bc = fw.getBundleContext();

		List<Bundle> bundles = new ArrayList<>();
		List<String> plain = new ArrayList<>();
		String framework = Framework.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		String self = EclipseHostExample.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(entry);
			// Folders are skipped, among them the plug-in's own class folder. The framework's jar
			// is skipped too, since it already runs as the system bundle.
			if (!f.isFile() || f.getAbsolutePath().equals(new File(framework).getAbsolutePath())) continue;
			String name = symbolicName(f);
			// A jar without a Bundle-SymbolicName header, or one that cannot be read, only becomes
			// a candidate for wrap below.
			if (name == null) plain.add(f.getAbsolutePath());
			// The NetBeans module's jars on the same class path are no part of an Eclipse host.
			else if (!name.startsWith("org.netbeans") && !name.startsWith("org.openide"))
				bundles.add(bc.installBundle("reference:" + f.toURI()));
		}
		// Jars that Eclipse bundles require by bundle name but that Maven Central serves without
		// OSGi headers are given a bundle manifest around them.
		bundles.add(wrap(bc, work, plain, "org.commonmark", "0.24.0", "commonmark-0", null));
		// "commonmark-0" in the line above takes commonmark-0.24.0.jar but not
		// commonmark-ext-gfm-tables-0.24.0.jar; this second wrapper takes that jar and requires
		// the first.
		bundles.add(wrap(bc, work, plain, "org.commonmark-gfm-tables", "0.24.0", "commonmark-ext-gfm-tables", "org.commonmark"));
		bundles.add(wrap(bc, work, plain, "org.apache.batik.css", "1.19.0", "batik-|xmlgraphics-commons|xml-apis-ext", null));
		// "reference:" installs the class folder in place, with no copy into the framework
		// storage.
		Bundle plugin = bc.installBundle("reference:" + new File(self).toURI());
		bundles.add(plugin);

		// Every installed bundle is resolved in one pass before any starts; a bundle that cannot
		// resolve stays INSTALLED and is not started below.
		fw.adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle b : bundles) {
			// Fragments cannot be started; they join their host instead.
			if (b.getState() == Bundle.RESOLVED && b.getHeaders().get("Fragment-Host") == null) {
				String name = b.getSymbolicName();
				boolean eager = name.equals("org.apache.felix.scr") || name.equals("org.eclipse.equinox.event")
						|| name.equals("org.eclipse.core.runtime");
				// The three named bundles are activated at once. The rest start under their lazy
				// activation policy and activate on first class load.
				b.start(eager ? 0 : Bundle.START_ACTIVATION_POLICY);
			}
		}
		// With lazy activation, a resolved bundle waits in STARTING until a class is loaded from
		// it; any other state means it never resolved.
		if (plugin.getState() != Bundle.STARTING && plugin.getState() != Bundle.ACTIVE) {
			throw new IllegalStateException("the plug-in bundle did not resolve: " + plugin.getState());
		}
		// Loaded through the plug-in's bundle so the workbench classes come from the framework's
		// bundles, not the application class path; the call goes by reflection for that reason.
		Object result = plugin.loadClass(EclipseHostExample.class.getPackageName() + ".EclipseHost")
				.getMethod("run", String.class).invoke(null, shots);
		System.out.println("screenshots: " + shots);
		fw.stop();
		fw.waitForStop(10000);
		// The exit code is 1 unless run returned exactly 0.
		System.exit(Integer.valueOf(0).equals(result) ? 0 : 1);
	}

	private static String symbolicName(File jar) {
		try (JarFile jf = new JarFile(jar)) {
			Manifest m = jf.getManifest();
			return m == null ? null : m.getMainAttributes().getValue("Bundle-SymbolicName");
		} catch (IOException e) {
			return null;
		}
	}

	/** A folder bundle whose class path is the jars (of the class path) whose names match. */
	private static Bundle wrap(BundleContext bc, Path work, List<String> jars, String name, String version,
			String pattern, String requires) throws Exception {
		List<String> cp = new ArrayList<>();
		TreeSet<String> packages = new TreeSet<>();
		for (String jar : jars) {
			// The pattern is a regex alternation of file-name prefixes:
			// "batik-|xmlgraphics-commons|xml-apis-ext" takes every jar whose name starts with any
			// of the three.
			if (!new File(jar).getName().matches("(" + pattern + ").*")) continue;
			cp.add("external:" + jar);
			try (JarFile jf = new JarFile(jar)) {
				// Each class's folder becomes an exported package; the TreeSet drops repeats and
				// sorts them. Classes at the jar root are left out. The SAC packages are skipped
				// because the system bundle already exports them through system.packages.extra.
				jf.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && n.contains("/"))
						.map(n -> n.substring(0, n.lastIndexOf('/')).replace('/', '.'))
						.filter(p -> !p.startsWith("org.w3c.css.sac")).forEach(packages::add);
			}
		}
		Path dir = Files.createDirectories(work.resolve("wrapped").resolve(name).resolve("META-INF"));
		StringBuilder mf = new StringBuilder("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n")
				.append("Bundle-SymbolicName: ").append(name).append("\nBundle-Version: ").append(version)
				.append("\nBundle-ClassPath: ").append(fold(String.join(",", cp)))
				.append("\nExport-Package: ").append(fold(String.join(",", packages)))
				.append("\nDynamicImport-Package: *\n");
		// Only a wrapper that needs another wrapper's classes names it here.
		if (requires != null) mf.append("Require-Bundle: ").append(requires).append('\n');
		Files.writeString(dir.resolve("MANIFEST.MF"), mf.toString());
		// The folder holding META-INF is the bundle root.
		return bc.installBundle("reference:" + dir.getParent().toUri());
	}

	/** Manifest lines are folded at 72 bytes, continued with a leading space. */
	private static String fold(String value) {
		StringBuilder out = new StringBuilder();
		// A 130-character value becomes pieces of 60, 60 and 10 characters; each piece after the
		// first goes on a continuation line.
		for (int i = 0; i < value.length(); i += 60) {
			if (i > 0) out.append("\n ");
			out.append(value, i, Math.min(value.length(), i + 60));
		}
		return out.toString();
	}

	private static Path copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// Resolving the relative path as a string works even when the two paths belong to
				// different file systems.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else try (InputStream in = Files.newInputStream(p)) {
					// Existing files are overwritten, so a second copy into the same folder lays
					// over the first.
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
					target.toFile().setExecutable(p.toFile().canExecute());
				}
			}
		}
		return to.toAbsolutePath();
	}
}
