// Stand-in for the TakePhoto library's TResult: only the members this app calls.
package com.jph.takephoto.model;

import java.util.ArrayList;

/**
 * The pictures a take-photo request produced.
 */
public class TResult {

    private final ArrayList<TImage> images;

    private TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    /** A result of one picture. */
    public static TResult of(TImage image) {
        ArrayList<TImage> images = new ArrayList<>();
        images.add(image);
        return new TResult(images);
    }

    /** The first picture, or null if there is none. */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
