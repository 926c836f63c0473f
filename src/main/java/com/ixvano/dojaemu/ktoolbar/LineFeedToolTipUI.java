/*
 * Paints tool tips through a JTextArea so that line breaks in the tip text show as separate lines.
 * getPreferredSize builds and sizes the text area for the current tip. paint then stamps that same
 * area onto the tip through a CellRendererPane, so it depends on a size call coming first. One
 * shared instance serves every tool tip, so toolTip, rendererPane and textArea belong to whichever
 * tip was installed or sized last.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

class LineFeedToolTipUI
     extends BasicToolTipUI
{
    static LineFeedToolTipUI sharedInstance = new LineFeedToolTipUI();
    private static final int HGAP = 3;
    private static final int VGAP = 1;
    static JToolTip   toolTip;
    protected CellRendererPane rendererPane;

    private static JTextArea textArea;

    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    public LineFeedToolTipUI() {
    }

    public void installUI( JComponent c ) {
        super.installUI( c );
        toolTip = (JToolTip)c;
        rendererPane = new CellRendererPane();
        c.add(rendererPane);
    }

    public void uninstallUI( JComponent c ) {
        super.uninstallUI( c );
        c.remove(rendererPane);
        rendererPane = null;
    }

    public void paint(Graphics g, JComponent c)
    {

        Dimension size = c.getSize();
        textArea.setBackground(c.getBackground());
        rendererPane.paintComponent(
                                    g,
                                    textArea,
                                    c,
                                    HGAP,
                                    VGAP,
                                    size.width,
                                    size.height, true);
    }

    public Dimension getPreferredSize( JComponent c )
    {
        String tipText = ((JToolTip)c).getTipText();
        if (tipText == null)
        {
            return new Dimension(0,0);
        }

        textArea = new JTextArea(tipText);

        // need to adjust by the PreferredSize  of rendererPane
        // because it is included in the paint call
        Dimension d = textArea.getPreferredSize();
        // Adds padding: a 100x16 text area becomes 106x18, stored as its preferred size, and
        // 107x19 is returned after the extra pixel each way.
        d.width += HGAP * 2;
        d.height += VGAP * 2;

        textArea.setPreferredSize(d);

        rendererPane.removeAll();
        rendererPane.add(textArea);
        textArea.setWrapStyleWord(true);
        // With wrapping off, lines break only at newline characters, so the width follows the
        // longest line.
        textArea.setLineWrap(false);
        d = textArea.getPreferredSize();
        d.height += 1;
        d.width += 1;

        return d;
    }

    /**
     * Minimum and maximum both equal the preferred size, which fixes the tip's size.
     */
    public Dimension getMinimumSize( JComponent c ) {
        return getPreferredSize( c );
    }

    public Dimension getMaximumSize( JComponent c ) {
        return getPreferredSize( c );
    }

}
