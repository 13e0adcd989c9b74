// Stand-in for the lzy image picker's (a fork's API) ImagePicker: only the members this app calls.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/**
 * Settings shared by the picker screens (ui.ImageGridActivity, ui.ImagePreviewDelActivity), and
 * the extra keys and result codes they use to talk with the calling activity.
 */
public class ImagePicker {

    /** ArrayList&lt;ImageItem&gt; the grid returns with RESULT_CODE_ITEMS. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** ArrayList&lt;ImageItem&gt; given to the preview, and returned by it with RESULT_CODE_BACK. */
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    /** int: the picture the preview opens on. */
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    /** boolean: the preview's pictures come from EXTRA_IMAGE_ITEMS. */
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";
    /** Result code of the grid when pictures were chosen. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Result code of the preview when it is left. */
    public static final int RESULT_CODE_BACK = 1005;

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop = true;
    private boolean saveRectangle;
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Whether the grid offers a camera tile. */
    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    /** How many pictures the grid lets the user tick. */
    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
