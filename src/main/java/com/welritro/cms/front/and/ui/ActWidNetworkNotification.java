package com.welritro.cms.front.and.ui;

/**
 * A network notice showing sShortDescr (n_layout_networknotif).
 */
public class ActWidNetworkNotification extends ActiWid {
}
