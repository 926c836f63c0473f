/*
 * Holds a label's index, data offset and length, all fixed at construction, plus viewbeginpos and
 * viewendpos, which start at 0 and are left for other code to set.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

class FaverChipViewerLabelInfo {
    final int labelIndex;
    final int begin;
    final int length;
    int viewbeginpos;
    int viewendpos;

    FaverChipViewerLabelInfo( int labelIndex, int begin, int length ) {
        this.labelIndex = labelIndex;
        this.begin      = begin;
        this.length     = length;
    }
}
