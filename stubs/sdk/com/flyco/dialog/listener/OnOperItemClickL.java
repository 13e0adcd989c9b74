// Stand-in for the FlycoDialog library's OnOperItemClickL: only the members this app calls.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Called when an item of a list dialog is clicked; the dialog stays open until dismissed.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
