/*
 * Click listener that ignores the clicked view and calls onImgLastClick on the pager given as the
 * constructor's second argument.
 */
package com.prirorio.nestedtreedatagrid.pager;

import android.view.View;

//do the go to last click
class PagerControlAS$4 implements View.OnClickListener {
    final PagerControlAS pager;
    final PagerControlAS outer;
    PagerControlAS$4(PagerControlAS outer, PagerControlAS pager){
        this.outer= outer;
        this.pager = pager;

    }
    @Override
    public void onClick(View view) {
        pager.onImgLastClick();
    }
}
