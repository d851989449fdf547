package com.syteto.dynamicgridview;

import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 */
public interface DragSource {

    /**
     * Sets the DragController that allows the drag to proceed.
     */
    void setDragController(DragController dragger);

    /**
     * This method should return true only if the drag can start by the user placing a finger on the
     * object - or some part of it - for example, if the object is a long pressed icon.
     * 
     * It should practically never return true if this object is supposed to be dragged by being
     * dropped towards another object.
     */
    abstract boolean allowDrag();

    /**
     * Called when a drop of an item dragged from this source has completed.
     * 
     * @param target
     * @param success
     */
    void onDropCompleted(View target, boolean success);
}
