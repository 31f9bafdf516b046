package com.welritro.cms.front.and.ui;

/**
 * A gallery slide: sRenType "14" top gallery, "15" bottom; shows sLargeImgURL.
 */
public class ActiWidGalleryItem extends ActiWid {
}
