package com.ixvano.eclipse.env.classFileStructure;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Test helper: compiles small Java sources at test time into class files of the old format
 * (release 8: no invokedynamic, no nest attributes), as the class-file reader expects.
 */
public final class SourceCompiler {
	private SourceCompiler() {
	}

	/**
	 * @param dir output folder, also on the class path
	 * @param sources pairs of class name (a.b.C) and source text
	 */
	public static void compile(Path dir, String... sources) throws IOException {
		// -g emits the LocalVariableTable. Putting dir on -cp lets a later call compile against
		// classes from an earlier one.
		List<String> args = new ArrayList<>(List.of("--release", "8", "-g", "-nowarn", "-d", dir.toString(), "-cp", dir.toString()));
		// Arguments come in name/source pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < sources.length; i += 2) {
			// Sources land under dir/src, which callers delete when they need only class files.
			Path src = dir.resolve("src").resolve(sources[i].replace('.', '/') + ".java");
			Files.createDirectories(src.getParent());
			Files.writeString(src, sources[i + 1]);
			args.add(src.toString());
		}
		// This is null on a runtime that has no compiler.
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// A nonzero result means errors, which have already been printed to System.err.
		if (javac.run(null, null, System.err, args.toArray(new String[0])) != 0) {
			throw new IllegalStateException("compile failed");
		}
	}
}
