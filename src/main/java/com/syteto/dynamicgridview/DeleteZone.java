package com.syteto.dynamicgridview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Drop target that deletes the grid cell dropped on it. It shows image level 0 while idle and
 * level 2 while a dragged cell is over it.
 */
public class DeleteZone extends ImageView {

    private static final int LEVEL_DESELECTED = 0;
    private static final int LEVEL_SELECTED = 2;

    public DeleteZone(Context context) {
        super(context);
        setSelectedState(false);
    }

    /**
     * Switches between the selected and the deselected image.
     */
    void setSelectedState(boolean selected) {
        // LevelListDrawable takes the first range holding the level: 0 hits only 0..1, 2 only 1..2.
        setImageLevel(selected ? LEVEL_SELECTED : LEVEL_DESELECTED);
    }
}
