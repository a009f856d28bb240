/*
 * Callback for a row press: it passes the view, its adapter position, and whether the press was
 * long.
 */
package com.daltelio.thirdapp.Adapter;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position, boolean isLongClick);
}
