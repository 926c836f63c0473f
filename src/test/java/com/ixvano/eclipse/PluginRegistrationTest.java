/*
 * Parses plugin.xml from the class path. For each element that names a class or delegate, it loads
 * that class, checks that it implements what its extension point requires, and checks that its
 * category, type and configTypeID references match ids declared in the same file. The number of
 * such elements is pinned. The manifest at the plug-in's own code location must name the plug-in
 * id and the activator class.
 */
package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** plugin.xml and the bundle manifest join the plug-in's own classes to the host's extension points. */
class PluginRegistrationTest {

    /** What the host requires of the class an element of each extension point names. */
    private static final Map<String, Class<?>> CONTRACTS = Map.of(
            "page", IWorkbenchPreferencePage.class,
            "actionSet", IWorkbenchWindowActionDelegate.class,
            "objectContribution", IObjectActionDelegate.class,
            "wizard", INewWizard.class,
            "launchConfigurationType", ILaunchConfigurationDelegate.class,
            "launchConfigurationTabGroup", ILaunchConfigurationTabGroup.class,
            "startup", IStartup.class);

    @Test
    void everyRegisteredClassExistsAndServesItsExtensionPoint() throws Exception {
        Element plugin;
        try (InputStream in = getClass().getResourceAsStream("/plugin.xml")) {
            plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        Set<String> ids = new HashSet<>();
        NodeList all = plugin.getElementsByTagName("*");
        // Every element's id is gathered before any check, so a reference may point at an element
        // later in the file. getAttribute gives an empty string when an element has no id.
        for (int i = 0; i < all.getLength(); i++) ids.add(((Element) all.item(i)).getAttribute("id"));
        int checked = 0;
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String name = e.getAttribute("class").isEmpty() ? e.getAttribute("delegate") : e.getAttribute("class");
            if (name.isEmpty()) continue;
            // An action is checked against its parent's tag, actionSet or objectContribution,
            // because the two require different delegate interfaces. Every other tag that carries
            // a class must itself be a key of CONTRACTS.
            String kind = e.getTagName().equals("action") ? ((Element) e.getParentNode()).getTagName() : e.getTagName();
            // Passing false loads the class without running its static initializers.
            Class<?> type = Class.forName(name, false, getClass().getClassLoader());
            assertTrue(CONTRACTS.get(kind).isAssignableFrom(type), name + " as " + kind);
            for (String ref : new String[] { "category", "type", "configTypeID" }) {
                String target = e.getAttribute(ref);
                // An absent reference is allowed, but a present one must match an id collected
                // above.
                assertTrue(target.isEmpty() || ids.contains(target), name + " names " + ref + " " + target);
            }
            checked++;
        }
        // 33 preference pages, 3 actions, the wizard, the launch type and tab group, the startup.
        assertEquals(40, checked);

        // The plug-in's own manifest, not the first one on the test class path (surefire's booter jar).
        try (InputStream in = new java.net.URL(IAppliDevKitPlugin.class.getProtectionDomain().getCodeSource().getLocation(), "META-INF/MANIFEST.MF").openStream()) {
            Manifest mf = new Manifest(in);
            // Bundle-SymbolicName may carry directives after a semicolon, so only the part before
            // it is compared.
            assertEquals(IAppliDevKitPlugin.PLUGIN_ID, mf.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0]);
            assertEquals(IAppliDevKitPlugin.class.getName(), mf.getMainAttributes().getValue("Bundle-Activator"));
        }
    }
}
