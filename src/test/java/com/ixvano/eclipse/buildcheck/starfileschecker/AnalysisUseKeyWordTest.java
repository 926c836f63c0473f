/*
 * Compiles small library classes and an application class, and copies only the application's class
 * file into the folder the checker scans. It then feeds the checker's package, class and method
 * keyword lists to AnalysisUseKeyWord and inspects what it reports. The first test checks which
 * references are reported and that nothing else is. The second checks that a class named only by a
 * field type is still found.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvano.eclipse.env.classFileStructure.SourceCompiler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mini-app check's keyword lists, run over an application class that uses a listed class, a
 * listed package and a listed method (as doCheck does, without the messages of the plug-in
 * bundle).
 */
class AnalysisUseKeyWordTest {

	@TempDir
	Path lib;
	@TempDir
	Path app;

	@Test
	void findsListedClassPackageAndMethodOnly() throws Exception {
		SourceCompiler.compile(lib,
				"com.docomostar.device.Camera", "package com.docomostar.device; public class Camera { public static Camera getCamera(int i) { return null; } }",
				"com.docomostar.fs.FileEntry", "package com.docomostar.fs; public class FileEntry { }",
				"com.docomostar.system.PhoneSystem", "package com.docomostar.system; public class PhoneSystem { public static void playSound(int s) { } public static void vibrate(int s) { } }");
		SourceCompiler.compile(lib, "app.Main",
				"package app;\n"
				+ "public class Main {\n"
				+ "  boolean run(Object o) {\n"
				+ "    com.docomostar.device.Camera.getCamera(0);\n"
				+ "    com.docomostar.system.PhoneSystem.playSound(1);\n"
				+ "    com.docomostar.system.PhoneSystem.vibrate(1);\n"
				+ "    return o instanceof com.docomostar.fs.FileEntry;\n"
				+ "  }\n"
				+ "}\n");
		// Only Main.class is copied into app, so the checker built on app works from the
		// application alone and not from the library classes compiled beside it in lib.
		Files.createDirectories(app.resolve("app"));
		Files.copy(lib.resolve("app/Main.class"), app.resolve("app/Main.class"));

		CheckUseMiniAppDisableClass checker = new CheckUseMiniAppDisableClass(app.toString());
		AnalysisUseKeyWord auk = new AnalysisUseKeyWord(checker.targetList);
		// Each list is added under its own kind number: 1 for packages, 2 for classes, 3 for
		// methods.
		for (String key : checker.KEY_WORD_PAC) auk.addKeyWord(new KeyWord(1, key));
		for (String key : checker.KEY_WORD_CLASS) auk.addKeyWord(new KeyWord(2, key));
		for (String key : checker.KEY_WORD_METHOD) auk.addKeyWord(new KeyWord(3, key));
		auk.analysis();

		List<String> found = new ArrayList<>();
		for (Object o : auk.getResultList()) {
			DetectVariousKeyWordInfo info = (DetectVariousKeyWordInfo) o;
			// Every hit must come from Main, whose name is in internal form with slashes; the
			// reported class names use the same form.
			assertEquals("app/Main", info.getTargetClassName());
			found.add(info.getClassName() + (info.getMethodName() == null ? "" : "#" + info.getMethodName()));
		}
		assertTrue(found.contains("com/docomostar/device/Camera"), found.toString());
		assertTrue(found.contains("com/docomostar/fs/FileEntry"), found.toString());
		assertTrue(found.contains("com/docomostar/system/PhoneSystem#playSound"), found.toString());
		// Neither vibrate nor a Camera#getCamera entry appears, so the three expected hits are the
		// only ones.
		assertEquals(3, found.size(), found.toString());
	}

	@Test
	void constantPoolIsScannedPastTheLibraryBaseClass() throws Exception {
		SourceCompiler.compile(lib, "com.docomostar.fs.FileEntry", "package com.docomostar.fs; public class FileEntry { }");
		// The listed class shows only in the field's type, which the pool holds after the class
		// constant of java/lang/Object.
		SourceCompiler.compile(lib, "app.Holder", "package app; public class Holder { com.docomostar.fs.FileEntry entry; }");
		Files.createDirectories(app.resolve("app"));
		Files.copy(lib.resolve("app/Holder.class"), app.resolve("app/Holder.class"));

		CheckUseMiniAppDisableClass checker = new CheckUseMiniAppDisableClass(app.toString());
		AnalysisUseKeyWord auk = new AnalysisUseKeyWord(checker.targetList);
		// Only the package list is added, so the FileEntry hit can come only from a package
		// keyword.
		for (String key : checker.KEY_WORD_PAC) auk.addKeyWord(new KeyWord(1, key));
		auk.analysis();

		List<String> found = new ArrayList<>();
		for (Object o : auk.getResultList()) {
			found.add(((DetectVariousKeyWordInfo) o).getClassName());
		}
		assertTrue(found.contains("com/docomostar/fs/FileEntry"), found.toString());
	}
}
