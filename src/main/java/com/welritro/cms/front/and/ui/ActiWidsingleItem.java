package com.welritro.cms.front.and.ui;

/**
 * A single large item tile (n_single_item).
 */
public class ActiWidsingleItem extends ActiWid {
}
