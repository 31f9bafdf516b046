package com.welritro.cms.front.and.ui;

/**
 * Placeholder row shown while the next page loads (n_view_load_progress).
 */
public class ActiLoading extends ActiWid {
}
