package com.ixvano.eclipse.env.ver10h;

/** DoJaFaverChipFactory loads the hierarchy view's classes by name for chip versions other than 1; they stand in ver20h. */
public class DoJaBlockInfoArea extends com.ixvano.eclipse.env.ver20h.DoJaBlockInfoArea {
}
