package com.welritro.cms.front.and.ui;

/**
 * Empty placeholder with no view.
 */
public class ActiWidDummy extends ActiWid {
}
