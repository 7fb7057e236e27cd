/*
 * Click listener that ignores the clicked view and calls onPdf on the pager given as the
 * constructor's second argument.
 */
package com.prirorio.nestedtreedatagrid.pager;

import android.view.View;

//do the pdf option
class PagerControlAS$15 implements View.OnClickListener {
    final PagerControlAS pager;
    final PagerControlAS outer;
    PagerControlAS$15(PagerControlAS outer, PagerControlAS pager){
        this.outer= outer;
        this.pager = pager;

    }
    @Override
    public void onClick(View view) {
        pager.onPdf();
    }
}
