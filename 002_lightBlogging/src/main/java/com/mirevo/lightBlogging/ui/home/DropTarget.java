package com.mirevo.lightBlogging.ui.home;

/**
 * Interface defining an object that can receive a drag event.
 */
public interface DropTarget {

    /**
     * Handle an object being dropped on the DropTarget
     * 
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged
     * @param yOffset Vertical offset with the object being dragged
     * @param dragInfo Data associated with the object being dragged
     * 
     */
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
    
    /**
     * Handle an object being dragged into the DropTarget
     */
    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
    
    /**
     * Handle an object being dragged over the DropTarget
     * 
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged
     * @param yOffset Vertical offset with the object being dragged
     * @param dragInfo Data associated with the object being dragged
     * 
     */
    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
    
    /**
     * Handle an object being dragged out of the DropTarget
     * 
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged
     * @param yOffset Vertical offset with the object being dragged
     * @param dragInfo Data associated with the object being dragged
     */
    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Check if a drop action can occur at, or near, the requested location.
     * This will be called just before onDrop.
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged
     * @param yOffset Vertical offset with the object being dragged
     * @param dragInfo Data associated with the object being dragged
     * @return True if the drop will be accepted, false otherwise.
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
}
