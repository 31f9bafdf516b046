package com.welritro.cms.front.and.ui;

/**
 * The subscribe row (n_layout_subscribe).
 */
public class ActiWidSubscribe extends ActiWid {
}
