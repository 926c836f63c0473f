/*
 * Reads and writes a DescriptorType's option settings as an XML file: an Options root holding
 * Option elements plus optional Encoding, Delimiter and Validator elements. The static load and
 * save calls each build a short-lived instance bound to one file and one type. Loading parses
 * through XMLSupport, checks the root tag and walks its children into the type. Saving builds a
 * fresh document, appends the root and its children, and writes it through XMLSupport.
 */
package org.netbeans.modules.iappli.content;

import com.sun.kvem.environments.Validator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.util.io.FoldingIOException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OptionsManager extends XMLSupport {
    public static final String ELEMENT_OPTIONS = "Options"; // NOI18N
    public static final String ELEMENT_OPTION = "Option"; // NOI18N
    public static final String ELEMENT_ENCODIG = "Encoding"; // NOI18N
    public static final String ELEMENT_DELIMITER = "Delimiter"; // NOI18N
    public static final String ELEMENT_VALIDATOR = "Validator"; // NOI18N

    public static final String ATTR_VERSION = "version"; // NOI18N
    public static final String ATTR_NAME = "name"; // NOI18N
    public static final String ATTR_DEFAULT_VALUE = "defaultValue"; // NOI18N
    public static final String ATTR_REQUIRED = "required"; // NOI18N
    public static final String ATTR_MANIFEST = "manifest"; // NOI18N
    public static final String ATTR_TYPE = "type"; // NOI18N
    public static final String ATTR_FORMAT = "format"; // NOI18N
    public static final String ATTR_CHAR = "char"; // NOI18N
    public static final String ATTR_CLASS = "class"; // NOI18N

    /**
     * Set only by save(); the add* builders depend on it, so they must run after createDocument.
     */
    private Document doc;
    private FileObject fo;
    private DescriptorType type;
    private Set set;

    protected OptionsManager(FileObject fileobject, DescriptorType descriptortype) {
        fo = fileobject;
        type = descriptortype;
        // The type's own options set is shared, so load adds into whatever options the type
        // already holds rather than replacing them; a missing set is created and attached first so
        // both load and save have one to use.
        set = descriptortype.getOptions();
        if (set == null) {
            descriptortype.setOptions(set = new HashSet());
        }
    }

    public static void load(FileObject fileobject, DescriptorType descriptortype)
            throws IOException {
        new OptionsManager(fileobject, descriptortype).load();
    }

    public static void save(FileObject fileobject, DescriptorType descriptortype)
            throws IOException {
        new OptionsManager(fileobject, descriptortype).save();
    }

    protected void load() throws IOException {
        try {
            Element element = getDocument(fo).getDocumentElement();
            // Any other root tag fails before anything is read, leaving the type untouched.
            if (!ELEMENT_OPTIONS.equals(element.getTagName())) {
                throw new IOException("not options"); // NOI18N
            }
            readOptions(element);
        } catch (SAXException saxexception) {
            // Parse errors are wrapped so callers only have to handle IOException.
            throw new FoldingIOException(saxexception);
        }
    }

    protected void readOptions(Node node) throws IOException {
        NodeList nodelist = node.getChildNodes();
        for (int i = 0; i < nodelist.getLength(); i++) {
            Node node1 = nodelist.item(i);
            // Type 1 is the DOM element node type; text, whitespace and comment children are
            // skipped.
            if (node1.getNodeType() != 1) {
                continue;
            }
            if (ELEMENT_OPTION.equals(node1.getNodeName())) {
                // Missing attributes fall back to defaults: name null, default value "", required
                // and manifest false, type 0; for example <Option name="a" type="x"/> yields ("a",
                // "", false, false, 0) because a non-numeric type also reads as 0.
                String s1 = getAttrValue(node1, ATTR_NAME);
                String s = getAttrValue(node1, ATTR_DEFAULT_VALUE);
                s = s == null ? "" : s; // NOI18N
                boolean r = getAttrBooleanValue(node1, ATTR_REQUIRED);
                boolean m = getAttrBooleanValue(node1, ATTR_MANIFEST);
                int t = getAttrIntValue(node1, ATTR_TYPE);
                DescriptorOption o = new DescriptorOption(s1, s, r, m, t);
                // The format is set after construction and may be null when the attribute is
                // absent.
                s1 = getAttrValue(node1, ATTR_FORMAT); // get format string
                o.setFormatString(s1);
                set.add(o);
            }
            if (ELEMENT_ENCODIG.equals(node1.getNodeName())) {
                String s1 = getAttrValue(node1, ATTR_NAME);
                // A missing name attribute passes null to setEncoding.
                type.setEncoding(s1);
            }
            if (ELEMENT_DELIMITER.equals(node1.getNodeName())) {
                String s1 = getAttrValue(node1, ATTR_CHAR);
                // Only the first character counts, so char=";," gives ';'; a missing or empty
                // attribute leaves the delimiter as it was.
                if (s1 != null && s1.length() > 0) {
                    type.setDelimiter(s1.charAt(0));
                }
            }
            if (ELEMENT_VALIDATOR.equals(node1.getNodeName())) {
                String cls = getAttrValue(node1, ATTR_CLASS);
                try {
                    if (cls != null) {
                        // The validator is rebuilt from its class name with this class's loader
                        // and a no-argument constructor; any failure (class not found, not a
                        // Validator, no usable constructor) is ignored and the type keeps its
                        // current validator.
                        Class clazz = getClass().getClassLoader().loadClass(cls);
                        type.setOptionValidator((Validator) clazz.newInstance());
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    protected Node addOptions() {
        Element el = doc.createElement(ELEMENT_OPTIONS);
        // The root always carries version 1.0; options follow in the set's iteration order.
        el.setAttribute(ATTR_VERSION, "1.0"); // NOI18N
        for (Iterator it = set.iterator(); it.hasNext();) {
            DescriptorOption opt = (DescriptorOption) it.next();
            addOption(el, opt);
        }
        if (type.getEncoding() != null) {
            addEncoding(el, type.getEncoding());
        }
        // The delimiter is written every time, unlike encoding and validator, which appear only
        // when non-null.
        addDelimiter(el, type.getDelimiter());
        if (type.getOptionValidator() != null) {
            addValidator(el, type.getOptionValidator());
        }
        // A DOM document takes a single root element, so this must run once per fresh document, as
        // save does.
        return doc.appendChild(el);
    }

    protected Node addOption(Node node, DescriptorOption opt) {
        Element el = doc.createElement(ELEMENT_OPTION);
        el.setAttribute(ATTR_NAME, opt.getName());
        // Required and manifest are written only when true, so an absent attribute reads back as
        // false and the round trip holds.
        if (opt.isRequired()) {
            el.setAttribute(ATTR_REQUIRED, String.valueOf(opt.isRequired()));
        }
        if (opt.isManifest()) {
            el.setAttribute(ATTR_MANIFEST, String.valueOf(opt.isManifest()));
        }
        // A null value is omitted and therefore reads back as "".
        if (opt.getValue() != null) {
            el.setAttribute(ATTR_DEFAULT_VALUE, opt.getValue());
        }
        if (opt.getFormatString() != null) {
            el.setAttribute(ATTR_FORMAT, opt.getFormatString());
        }
        el.setAttribute(ATTR_TYPE, String.valueOf(opt.getType()));
        return node.appendChild(el);
    }

    protected Node addEncoding(Node node, String name) {
        Element el = doc.createElement(ELEMENT_ENCODIG);
        el.setAttribute(ATTR_NAME, name);
        return node.appendChild(el);
    }

    protected Node addDelimiter(Node node, char ch) {
        Element el = doc.createElement(ELEMENT_DELIMITER);
        el.setAttribute(ATTR_CHAR, String.valueOf(ch));
        return node.appendChild(el);
    }

    protected Node addValidator(Node node, Validator validator) {
        Element el = doc.createElement(ELEMENT_VALIDATOR);
        // Only the class name is stored, so load can recreate the validator only through a
        // no-argument constructor.
        el.setAttribute(ATTR_CLASS, validator.getClass().getName());
        return node.appendChild(el);
    }

    protected void save() throws IOException {
        doc = createDocument();
        addOptions();
        // The whole file is rewritten from the freshly built document.
        save(fo, doc);
    }

    public static void main(String s[]) throws Exception {
        // Demo round trip: writes three options to test.xml, loads them into a new type, then
        // writes that type to test2.xml; it returns quietly if test.xml is not found.
        FileObject fo = TopManager.getDefault().getRepository().find("xml", "test", "xml"); // NOI18N
        FileObject fo2 = TopManager.getDefault().getRepository().find("xml", "test2", "xml"); // NOI18N
        if (fo == null) {
            return;
        }
        Set set = new HashSet();
        DescriptorType descriptortype = new DescriptorType();
        descriptortype.setOptions(set);
        set.add(new DescriptorOption("test", "valueTest", true, true, 1)); // NOI18N
        set.add(new DescriptorOption("test2", "valueTest2", true, false, 0)); // NOI18N
        set.add(new DescriptorOption("test3")); // NOI18N
        OptionsManager.save(fo, descriptortype);
        Set set2 = new HashSet();
        DescriptorType descriptortype2 = new DescriptorType();
        descriptortype2.setOptions(set2);
        OptionsManager.load(fo, descriptortype2);
        OptionsManager.save(fo2, descriptortype2);
    }
}
