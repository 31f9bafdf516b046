package com.welritro.cms.front.and.ui;

/**
 * A user comment (n_comment_layout).
 */
public class ActiWidComment extends ActiWid {
}
