/*
 * Stand-in for the toolkit's certificate manager (tools/certmgr/certmgr.jar of the toolkit home, a
 * tool of the kit that is not rebuilt here). The module loads it as new CertificateManagerView():
 * a window listing the X.509 certificates kept in the certs folder beside the jar (subject,
 * issuer, serial number, validity).
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CertificateManagerView extends JFrame {

    public CertificateManagerView() throws Exception {
        super("Certificate Manager");
        File jar = new File(CertificateManagerView.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Object[]> rows = new ArrayList<>();
        for (X509Certificate c : load(new File(jar.getParentFile(), "certs"))) {
            rows.add(new Object[] { c.getSubjectX500Principal().getName(), c.getIssuerX500Principal().getName(),
                    c.getSerialNumber().toString(16), c.getNotBefore(), c.getNotAfter() });
        }
        JTable table = new JTable(rows.toArray(new Object[0][]),
                new Object[] { "Subject", "Issuer", "Serial", "Valid From", "Valid Until" });
        getContentPane().add(new JScrollPane(table));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);
    }

    /** Every certificate in the folder's files, in name order. */
    static List<X509Certificate> load(File dir) throws Exception {
        List<X509Certificate> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        for (File f : files) {
            try (InputStream in = new FileInputStream(f)) {
                for (Object c : cf.generateCertificates(in)) {
                    list.add((X509Certificate) c);
                }
            }
        }
        return list;
    }
}
