/*
 * Stand-in for the toolkit's scratch pad viewer (tools/spview/spview.jar of the toolkit home, a
 * tool of the kit that is not rebuilt here). The module loads it as new SPVMain(path): a window
 * showing the scratch pad file as offset, hex bytes and characters.
 */
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SPVMain extends JFrame {

    public SPVMain(String path) throws IOException {
        super("Scratch Pad - " + new File(path).getName());
        JTextArea text = new JTextArea(dump(path), 24, 78);
        text.setEditable(false);
        text.setFont(new Font("Monospaced", Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(text));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);
    }

    /** 16 bytes a line: offset, hex, printable characters. */
    static String dump(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = new FileInputStream(path)) {
            byte[] b = new byte[16];
            int n;
            long off = 0;
            while ((n = in.readNBytes(b, 0, 16)) > 0) {
                sb.append(String.format("%08x  ", off));
                for (int i = 0; i < 16; i++) {
                    sb.append(i < n ? String.format("%02x ", b[i] & 0xff) : "   ");
                }
                sb.append(' ');
                for (int i = 0; i < n; i++) {
                    char c = (char) (b[i] & 0xff);
                    sb.append(c >= 0x20 && c < 0x7f ? c : '.');
                }
                sb.append('\n');
                off += n;
            }
        }
        return sb.toString();
    }
}
