/*
 * Supplies a viewer with block names, label layout and whether right-click is enabled.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

interface FaverChipViewerParam {
    String [] getBlockName(); 
    FaverChipViewerLabelInfo[] getLabelInfo();
    boolean isEnabledRightClick();
}
