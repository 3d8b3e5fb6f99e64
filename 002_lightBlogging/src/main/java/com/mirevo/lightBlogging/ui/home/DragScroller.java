package com.mirevo.lightBlogging.ui.home;

/**
 * Interface used to control scrolling of the view when the user drags off of
 * the left or right side.
 */
public interface DragScroller {
    
    /**
     * Make the view scroll left
     */
    void scrollLeft();
    
    /**
     * Make the view scroll right
     */
    void scrollRight();
}
