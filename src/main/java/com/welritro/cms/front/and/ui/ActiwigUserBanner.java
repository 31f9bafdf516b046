package com.welritro.cms.front.and.ui;

/**
 * The user's name and picture (n_layout_userbanner).
 */
public class ActiwigUserBanner extends ActiWid {
}
