package com.welritro.cms.front.and.ui;

/**
 * An ad banner showing sSmallImg (n_layout_banner).
 */
public class ActiWidAdBanner extends ActiWid {
}
