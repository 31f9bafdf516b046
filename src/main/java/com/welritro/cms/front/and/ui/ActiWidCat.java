package com.welritro.cms.front.and.ui;

/**
 * A category tile (n_layout_cat).
 */
public class ActiWidCat extends ActiWid {
}
