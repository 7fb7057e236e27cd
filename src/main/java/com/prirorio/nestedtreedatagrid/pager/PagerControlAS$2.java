/*
 * Click listener that ignores the clicked view and calls onImgPreviousClick on the pager given as
 * the constructor's second argument.
 */
package com.prirorio.nestedtreedatagrid.pager;

import android.view.View;

//do the go to previous click
class PagerControlAS$2 implements View.OnClickListener {
    final PagerControlAS pager;
    final PagerControlAS outer;
    PagerControlAS$2(PagerControlAS outer, PagerControlAS pager){
        this.outer= outer;
        this.pager = pager;

    }
    @Override
    public void onClick(View view) {
        pager.onImgPreviousClick();
    }
}
