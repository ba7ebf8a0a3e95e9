/*
 * Checks that NeuroDriverLoader creates its base folder, refuses to load while any listed file is
 * missing, reports a file that is not a library, and loads only once. The library files are copies
 * of the shared object from DriverInstallTest.lib().
 */
package com.selnelix.neurotec.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selnelix.eldedon.util.DriverInstallTest;

public class NeuroDriverLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createsTheFolderChecksAndLoadsOnlyLibraries() throws IOException {
		File base = new File(tmp.getRoot(), ".neurotec");
		NeuroDriverLoader loader = new NeuroDriverLoader(base.getPath());
		// The constructor itself creates the folder.
		assertTrue(base.isDirectory());
		// The base path ends with a separator, so file names can be appended directly.
		assertTrue(loader.getBasePath().endsWith(File.separator));
		assertFalse(loader.checkAll());
		try {
			loader.loadAll();
			fail("loaded with files missing");
		} catch (RuntimeException expected) {
			assertEquals("Faltam arquivos no diretorio de drivers!", expected.getMessage());
		}

		String[] files = loader.listFiles();
		File lib = DriverInstallTest.lib();
		Files.write(new File(base, files[0]).toPath(), "not a library".getBytes());
		for (int i = 1; i < files.length; i++)
			Files.copy(lib.toPath(), new File(base, files[i]).toPath());
		assertTrue(loader.checkAll());
		try {
			loader.loadAll();
			fail("a text file was loaded");
		} catch (UnsupportedOperationException expected) {
			assertTrue(expected.getMessage().startsWith("ATENCAO"));
		}

		// The file is deleted first because Files.copy without REPLACE_EXISTING throws when the
		// target exists.
		new File(base, files[0]).delete();
		Files.copy(lib.toPath(), new File(base, files[0]).toPath());
		loader.loadAll();
		new File(base, files[0]).delete();
		// After a successful load, a later loadAll neither checks nor fails on the missing file.
		loader.loadAll(); // loaded once: no second check
	}
}
