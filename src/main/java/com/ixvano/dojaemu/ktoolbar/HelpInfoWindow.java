/*
 * Shows a fixed set of help information lines in a bordered panel, with an OK button that closes
 * the window through the main window.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * ヘルプインフォのウィンドウクラス
 */
class HelpInfoWindow extends AbstractWindow
{
    /**
     * ヘルプインフォのウィンドウ
     * @param parent メインウィンドウ
     */
    HelpInfoWindow(MainWindow parent)
    {
        super(parent, Resource.getString("HELP_INFO_WINDOW_TITLE"));
        //ウィンドウリスナー追加
        this.addWindowListener();
        Container cp = getContentPane();
        // The 10-pixel gaps, together with the empty North, West and East panels and the South
        // panel holding the OK button, form a margin around the text panel.
        cp.setLayout(new BorderLayout(10, 10));
        JLabel label1 = new JLabel(Resource.getString("HELP_INFO_1"),
                JLabel.LEFT);
        JLabel label2 = new JLabel(Resource.getString("HELP_INFO_2"),
                JLabel.LEFT);
        JLabel label3 = new JLabel(Resource.getString("HELP_INFO_3"),
                JLabel.LEFT);
        JLabel label4 = new JLabel(Resource.getString("HELP_INFO_4"),
                JLabel.LEFT);
        JLabel label5 = new JLabel(Resource.getString("HELP_INFO_5"),
                JLabel.LEFT);
        JLabel label6 = new JLabel(Resource.getString("HELP_INFO_6"),
                JLabel.LEFT);
        JLabel label7 = new JLabel(Resource.getString("HELP_INFO_8"),
                JLabel.LEFT);
        JLabel label8 = new JLabel(Resource.getString("HELP_INFO_7"),
                JLabel.LEFT);
        JLabel label9 = new JLabel(Resource.getString("HELP_INFO_8"),
                JLabel.LEFT);
        JButton okButton = new JButton(Resource.getString("OK"));
        // The action command 'ok' matches the name of the ok() method below.
        okButton.setActionCommand("ok");
        ActionDispatcher buttonListener = new ActionDispatcher(this);
        okButton.addActionListener(buttonListener);
        JPanel dummyNorth = new JPanel();
        JPanel dummyWest = new JPanel();
        JPanel dummyEast = new JPanel();
        JPanel infoPanel = new JPanel();
        JPanel dummySouth = new JPanel();
        // Nine rows in one column, one row per label, with 5-pixel gaps between them.
        infoPanel.setLayout(new GridLayout(9, 1, 5, 5));
        infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        infoPanel.add(label1);
        infoPanel.add(label2);
        infoPanel.add(label3);
        infoPanel.add(label4);
        infoPanel.add(label5);
        infoPanel.add(label6);
        infoPanel.add(label7);
        infoPanel.add(label8);
        infoPanel.add(label9);
        dummySouth.add(okButton);
        cp.add("North", dummyNorth);
        cp.add("West", dummyWest);
        cp.add("East", dummyEast);
        cp.add("Center", infoPanel);
        cp.add("South", dummySouth);
        // Resizing is turned off, and pack() then sizes the window to fit its labels.
        setResizable(false);
        pack();
    }
    /**
     * OKボタンのイベント処理
     */
    void ok()
{
        parent.closeWindow(this);
}
}
