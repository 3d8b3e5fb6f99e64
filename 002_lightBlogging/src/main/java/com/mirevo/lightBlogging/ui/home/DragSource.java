package com.mirevo.lightBlogging.ui.home;

import android.view.View;

/**
 * Implemented by the view a drag starts from. It is told afterwards which view took the drop and
 * whether the drop succeeded.
 */
public interface DragSource {
    /**
     * Indicates that the drag has completed. 
     * 
     * @param target The View that accepted the drop
     * @param success Whether the drop succeeded
     */
    void onDropCompleted(View target, boolean success);
}
