package com.syteto.dynamicgridview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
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
        // A LevelListDrawable shows the first entry whose range holds the level, so level 1
        // would match a 0..1 entry; 0 and 2 pick the 0..1 and 1..2 entries for sure.
        setImageLevel(selected ? LEVEL_SELECTED : LEVEL_DESELECTED);
    }

    /**
     * Returns true if the given screen point lies on the shown view.
     */
    static boolean contains(View view, float screenX, float screenY) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return bounds.contains((int) screenX, (int) screenY);
    }
}
