package com.syteto.dynamicgridview;

import android.graphics.Bitmap;

/**
 * One cell of a DynGridView: its image, size, padding, background and id.
 */
public class DynGridViewItemData {

    public final String label;
    public final int width;
    public final int height;
    public final int padding;
    public final int backgroundRes;
    /** Kept for the caller; the grid does not use it. */
    public final int extraResOne;
    /** Kept for the caller; the grid does not use it. */
    public final int extraResTwo;
    /** Kept for the caller; the grid does not use it. */
    public final boolean flagOne;
    /** Kept for the caller; the grid does not use it. */
    public final boolean flagTwo;
    public final Bitmap bitmap;
    public final int id;
    public final String url;

    /**
     * @param width cell width in pixels
     * @param height cell height in pixels
     * @param padding padding on every side, in pixels
     * @param backgroundRes drawable resource for the cell background, or 0 for none
     */
    public DynGridViewItemData(String label, int width, int height, int padding, int backgroundRes,
            int extraResOne, int extraResTwo, boolean flagOne, boolean flagTwo, Bitmap bitmap,
            int id, String url) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.backgroundRes = backgroundRes;
        this.extraResOne = extraResOne;
        this.extraResTwo = extraResTwo;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.bitmap = bitmap;
        this.id = id;
        this.url = url;
    }
}
