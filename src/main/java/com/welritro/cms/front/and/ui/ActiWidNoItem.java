package com.welritro.cms.front.and.ui;

/**
 * Placeholder row shown when a list is empty (n_view_noitem).
 */
public class ActiWidNoItem extends ActiWid {
}
