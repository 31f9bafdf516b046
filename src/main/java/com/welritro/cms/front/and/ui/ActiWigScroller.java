package com.welritro.cms.front.and.ui;

/**
 * A horizontal row of items (n_layout_customscroll, see CustomScrollView).
 */
public class ActiWigScroller extends ActiWid {
}
