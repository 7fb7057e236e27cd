/*
 * Click listener that fetches the pager's nested grid again on every click and calls expandDown on
 * it. It ignores the clicked view.
 */
package com.prirorio.nestedtreedatagrid.pager;

import android.view.View;

//do the expand down option
class PagerControlAS$5 implements View.OnClickListener {
    final PagerControlAS pager;
    final PagerControlAS outer;
    PagerControlAS$5(PagerControlAS outer, PagerControlAS pager){
        this.outer= outer;
        this.pager = pager;

    }
    @Override
    public void onClick(View view) {
        pager.getNestedGrid().expandDown();
    }
}
