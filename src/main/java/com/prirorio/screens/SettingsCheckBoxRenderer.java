package com.prirorio.screens;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * Check box that shows and edits the selected flag of a SettingsColumnItem; it draws no label of
 * its own.
 */
public class SettingsCheckBoxRenderer extends CheckBox {
    Object data;
    boolean settingData;

    public SettingsCheckBoxRenderer(Context context) {
        super(context);

        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (settingData) return;
                ((SettingsColumnItem) data).selected = b;
                if (((SettingsColumnItem) data).children != null) {
                    updateChildrenSelection(((SettingsColumnItem) data).children);
                }
            }
        });

    }
    /**
     * Walks the tree depth first, copying this box's state into each item not excluded from
     * settings; every element must be a
     * SettingsColumnItem or the cast fails.
     */
    final void updateChildrenSelection(List<?> items)
    {
        Iterator i= items.iterator();
        while(i.hasNext()){
            SettingsColumnItem c= (SettingsColumnItem)i.next();
            if (!c.excludedFromSettings) c.selected = isChecked();
            if (c.children!=null){
                updateChildrenSelection(c.children);
            }
        }
    }

    public Object getData() {
        return data;
    }

    /**
     * Value must be a SettingsColumnItem. Showing its flag does not run the listener, which would
     * copy a group's flag into all its children.
     */
    public void setData(Object value) {
        this.data = value;
        SettingsColumnItem settingsColumnItem = (SettingsColumnItem) value;
        settingData = true;
        this.setChecked(settingsColumnItem.selected);
        settingData = false;
        // INVISIBLE, not GONE, so hidden items still take up their space and rows stay aligned.
        this.setVisibility(settingsColumnItem.excludedFromSettings ? View.INVISIBLE : View.VISIBLE);
    }

    @Override // android.widget.TextView
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText("", type);
    }
}
