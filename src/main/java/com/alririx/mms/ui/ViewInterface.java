package com.alririx.mms.ui;

/**
 * Interface for a view of an media element.
 */
public interface ViewInterface {
    /**
     * Returns the view to its initial state.
     */
    public void reset();
}
