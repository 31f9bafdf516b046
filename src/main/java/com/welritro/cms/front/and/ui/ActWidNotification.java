package com.welritro.cms.front.and.ui;

/**
 * A text notice showing sShortDescr (notif_taxtlayout).
 */
public class ActWidNotification extends ActiWid {
}
