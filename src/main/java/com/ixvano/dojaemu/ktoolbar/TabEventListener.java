/*
 * Callback a TabPanel uses to report EDITED or CHANGED events with an argument.
 */
package com.ixvano.dojaemu.ktoolbar;

interface TabEventListener {
    // Event types.
    static final int EDITED  = 1;
    static final int CHANGED = 2;

    public void tabPanelEvent(TabPanel tab, int event_type, int event_arg);
}
