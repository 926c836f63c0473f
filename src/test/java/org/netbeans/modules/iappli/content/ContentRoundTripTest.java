/*
 * Saves option descriptions and an application content to files, loads them into fresh objects,
 * and compares field by field. Options are compared through byName, which turns a set into a
 * name-sorted map. The content test then saves a second time with a common filter and reloads into
 * the same object, to check that common filters are stored by name.
 */
package org.netbeans.modules.iappli.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvano.kvem.environment.JamValidator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.netbeans.modules.iappli.IappliTestHost;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/** Save and load of the option descriptions (OptionsManager) and of an application content (AppContentManager). */
class ContentRoundTripTest {

    @BeforeAll
    static void host() throws Exception {
        IappliTestHost.install();
    }

    /**
     * Keyed by option name in a TreeMap, so two sets compare equal regardless of HashSet order.
     * The format string is appended so it is compared as well.
     */
    static TreeMap byName(Set options) {
        TreeMap m = new TreeMap();
        for (Iterator i = options.iterator(); i.hasNext();) {
            DescriptorOption o = (DescriptorOption) i.next();
            m.put(o.getName(), o.toString() + ",format=" + o.getFormatString());
        }
        return m;
    }

    @Test
    void optionsSurviveSaveAndLoad() throws Exception {
        FileObject dir = IappliTestHost.mount(Files.createTempDirectory("iappli-opt").toFile());
        DescriptorType type = new DescriptorType();
        Set set = new HashSet();
        set.add(new DescriptorOption("AppName", "Demo", true, false, DescriptorOption.TYPE_NORMAL));
        set.add(new DescriptorOption("AppSize", "", true, true, DescriptorOption.TYPE_JAR_SIZE));
        DescriptorOption lm = new DescriptorOption("LastModified", "", false, false, DescriptorOption.TYPE_LAST_MODIFIED);
        // A non-default pattern, in MessageFormat syntax, that must come back unchanged.
        lm.setFormatString("{0,date,yyyy-MM-dd}");
        set.add(lm);
        type.setOptions(set);
        type.setEncoding("SJIS");
        type.setDelimiter('=');
        type.setOptionValidator(new JamValidator());
        // Saved into a mounted temporary folder as jam.xml.
        FileObject fo = dir.createData("jam", "xml");
        OptionsManager.save(fo, type);

        DescriptorType loaded = new DescriptorType();
        OptionsManager.load(fo, loaded);
        assertEquals(byName(set), byName(loaded.getOptions()));
        assertEquals("SJIS", loaded.getEncoding());
        assertEquals('=', loaded.getDelimiter());
        // The validator is checked only by its class after loading.
        assertTrue(loaded.getOptionValidator() instanceof JamValidator);
    }

    @Test
    void appContentSurvivesSaveAndLoad() throws Exception {
        File root = Files.createTempDirectory("iappli-content").toFile();
        IappliTestHost.write(new File(root, "res/a.txt"), "a");
        IappliTestHost.write(new File(root, "b.txt"), "b");
        FileObject dir = IappliTestHost.mount(root);
        AppContent content = new AppContent();
        content.addDataObject(DataObject.find(dir.getFileObject("res")));
        content.addDataObject(DataObject.find(dir.getFileObject("b", "txt")));
        // The pattern and the negation flag must both be restored.
        REFilter filter = new REFilter("\\.txt$");
        filter.setNegative(true);
        content.setFilter(filter);
        content.setJarPath("/tmp/out/Demo.jar");
        content.setCompress(true);
        content.setCompressLevel(7);
        content.setDescriptorType("jam");
        content.setDescriptorPath("Demo.jam");
        // The content is saved to a .adContent file in the same folder as its data objects.
        FileObject fo = dir.createData("Demo", "adContent");
        AppContentManager.save(content, fo);

        AppContent loaded = new AppContent();
        AppContentManager.load(loaded, fo);
        assertEquals(content.getDataObjects(), loaded.getDataObjects());
        assertEquals("\\.txt$", ((REFilter) loaded.getFilter()).getPattern());
        assertTrue(((REFilter) loaded.getFilter()).isNegative());
        assertEquals("/tmp/out/Demo.jar", loaded.getJarPath());
        assertTrue(loaded.isCompress());
        assertEquals(7, loaded.getCompressLevel());
        assertEquals("jam", loaded.getDescriptorType());
        assertEquals("Demo.jam", loaded.getDescriptorPath());

        // A common filter is stored by its name.
        content.setFilter(AppContent.FILTER_CLASSES);
        AppContentManager.save(content, fo);
        // Loading into the same object replaces its earlier REFilter with the stored common
        // filter.
        AppContentManager.load(loaded, fo);
        assertEquals(AppContent.FILTER_CLASSES, loaded.getFilter());
    }
}
