package org.netbeans.modules.iappli.content;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.util.io.FoldingIOException;
import org.openide.xml.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Shared XML helpers: attribute reads with defaults, parsing a FileObject into a DOM document,
 * creating an empty Xerces document, and writing a document to a FileObject as UTF-8 under a file
 * lock. OptionsManager extends it to read and write its options file.
 */
public class XMLSupport {

    /** Get the named attribute's value. Return null if not found.
     * @param node Node eg <foo bar="baz"/>
     * @param attrName Attribute name eg "bar"
     * @return Attribute value eg "baz", or null if no such attribute (nb: might be "")
     */
    public String getAttrValue(Node node, String attrName) {
        // Callers must pass element nodes, since DOM returns null attributes for other node types.
        Node attr = node.getAttributes().getNamedItem(attrName);
        return attr != null ? attr.getNodeValue() : null;
    }

    public boolean getAttrBooleanValue(Node node, String attr) {
        String s = getAttrValue(node, attr);
        // Only "true" in any letter case gives true; "yes", "1" or a missing attribute give false.
        return s != null ? Boolean.valueOf(s).booleanValue() : false;
    }

    public int getAttrIntValue(Node node, String attr) {
        try {
            String s = getAttrValue(node, attr);
            // "12" gives 12; a missing or non-numeric value such as "abc" gives 0.
            return s != null ? Integer.parseInt(s) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Document getDocument(FileObject fobj) throws IOException, SAXException {
        String url = fobj.getURL().toExternalForm();
        try {
            // Parses from the file's URL without validation or namespace awareness, using default
            // error handling and entity resolution.
            return XMLUtil.parse(new InputSource(url), false, false, null, null);
        } catch (FileStateInvalidException e) {
            throw new FoldingIOException(e);
        }
    }

    public Document createDocument() {
        return new DocumentImpl();
    }

    public void save(FileObject fobj, Document doc) throws IOException {
        FileLock fl = null;
        OutputStream os = null;
        try {
            // The file is locked before its output stream is opened; the finally block releases
            // the lock and closes the stream even when writing fails.
            fl = fobj.lock();
            os = fobj.getOutputStream(fl);
            XMLUtil.write(doc, os, "UTF-8");
        } finally {
            if (fl != null)
                fl.releaseLock();
            if (os != null)
                os.close();
        }
    }
}
