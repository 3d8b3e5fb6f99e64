package com.mirevo.lightBlogging.ui.home;

import android.view.View;

/**
 * Starts drags and notifies listeners when a drag starts or stops
 */
public interface DragController {

    /**
     * Indicates the drag is a move.  
     */
    int DRAG_ACTION_MOVE = 0;

    /**
     * Indicates the drag is a copy.
     */
    int DRAG_ACTION_COPY = 1;

    /**
     * Interface to receive notifications when a drag starts or stops
     */
    interface DragListener {
        
        /**
         * A drag has begun
         * 
         * @param source The view that is being dragged
         * @param dragSource An object representing where the drag originated
         * @param info The data associated with the object that is being dragged
         * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
         *        or {@link DragController#DRAG_ACTION_COPY}
         */
        void onDragStart(View source, DragSource dragSource, Object info, int dragAction);
        
        /**
         * The drag has ended
         */
        void onDragEnd();        
    }

    /**
     * Starts a drag.
     * 
     * @param v The view that is being dragged
     * @param source An object representing where the drag originated
     * @param dragInfo The data associated with the object that is being dragged
     * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
     *        or {@link DragController#DRAG_ACTION_COPY}
     */
    void startDrag(View v, DragSource source, Object dragInfo, int dragAction);
}
