/*
 * Shared factories for the grid's views: a ClassFactory over View for general components and over
 * TextView for each text-like field. The fields are static and not final, so a replaced factory
 * serves every later caller.
 */
package com.prirorio.nestedtreedatagrid.utils;

import android.view.View;
import android.widget.TextView;

import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.interfaces.IFactory;

public class FlexVersionSpecific {

    public static IFactory uiComponentFactory = new ClassFactory(View.class);
    public static IFactory textFieldFactory = new ClassFactory(TextView.class);
    public static IFactory labelFieldFactory = new ClassFactory(TextView.class);
    public static IFactory wrapTextFieldFactory = new ClassFactory(TextView.class);
    public static IFactory iconLabelFieldFactory = new ClassFactory(TextView.class);
    public static IFactory expandCollapseLabelFieldFactory = new ClassFactory(TextView.class);
}
