/*
 * Click listener that ignores the clicked view and calls onShowSettingsPopup on the pager given as
 * the constructor's second argument.
 */
package com.prirorio.nestedtreedatagrid.pager;

import android.view.View;

//do the show settings option
class PagerControlAS$9 implements View.OnClickListener {
    final PagerControlAS pager;
    final PagerControlAS outer;
    PagerControlAS$9(PagerControlAS outer, PagerControlAS pager){
        this.outer= outer;
        this.pager = pager;

    }
    @Override
    public void onClick(View view) {
        pager.onShowSettingsPopup();
    }
}
