package com.welritro.cms.front.and.ui;

/**
 * A text input row (n_simple_edittext).
 */
public class ActiWidEditText extends ActiWid {
}
