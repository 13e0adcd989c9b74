// Stand-in for the TakePhoto library's TImage: only the members this app calls.
package com.jph.takephoto.model;

/**
 * A picture taken or picked: its original file and the compressed one (the same file when it
 * was not compressed).
 */
public class TImage {

    private final String originalPath;
    private final String compressPath;

    private TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** An uncompressed picture at path. */
    public static TImage of(String path) {
        return new TImage(path, path);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
