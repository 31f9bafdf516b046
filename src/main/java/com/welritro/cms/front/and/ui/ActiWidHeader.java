package com.welritro.cms.front.and.ui;

/**
 * A section header (n_layout_header); not clickable.
 */
public class ActiWidHeader extends ActiWid {
}
