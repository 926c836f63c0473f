package com.ixvano.eclipse.env.ver20;

/** The chip viewer's right-click menu, which DoJaFaverChipFactory loads by name; it stands in ver10. */
public class DoJaFaverPopup extends com.ixvano.eclipse.env.ver10.DoJaFaverPopup {
}
