// Stand-in for the lzy image picker's (a fork's API) file provider: lets the camera write the photo ImageGridActivity asks for.
package com.lzy.imagepicker;

import android.support.v4.content.FileProvider;

/**
 * FileProvider of the picker, declared in the manifest with the authority
 * "&lt;package&gt;.imagepicker.provider"; without it the camera is given a file:// uri.
 */
public class ImagePickerProvider extends FileProvider {
}
