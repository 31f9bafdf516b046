package com.welritro.cms.front.and.ui;

/**
 * A banner showing sLargeImgURL (n_layout_banner).
 */
public class ActiWidBanner extends ActiWid {
}
