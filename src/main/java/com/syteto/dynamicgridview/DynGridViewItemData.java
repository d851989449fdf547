package com.syteto.dynamicgridview;

import android.graphics.Bitmap;

/**
 * One cell of a DynGridView: its image, size, padding, background and id.
 */
public class DynGridViewItemData {

    public final int width;
    public final int height;
    public final int padding;
    public final int backgroundRes;
    public final Bitmap bitmap;
    public final int id;
    public final String url;

    /**
     * The label, the two extra resources and the two flags are taken but not kept: nothing reads
     * them.
     *
     * @param width cell width in pixels
     * @param height cell height in pixels
     * @param padding padding on every side, in pixels
     * @param backgroundRes drawable resource for the cell background, or 0 for none
     */
    public DynGridViewItemData(String label, int width, int height, int padding, int backgroundRes,
            int extraResOne, int extraResTwo, boolean flagOne, boolean flagTwo, Bitmap bitmap,
            int id, String url) {
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.backgroundRes = backgroundRes;
        this.bitmap = bitmap;
        this.id = id;
        this.url = url;
    }
}
