package com.welritro.cms.front.and.ui;

/**
 * Placeholder row holding an adapter's progress view.
 */
public class ActiWidProgress extends ActiWid {
}
