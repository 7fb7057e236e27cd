package com.prirorio.utils;

import com.prirorio.controls.core.ExtendedView;

/**
 * any features that are specific to a version of flex that is currently supported are here.
 *
 */
public class FlexVersionSpecific {

    public static void addChild(ExtendedView addTo, ExtendedView toAdd) {
        addTo.addChild(toAdd);
    }

    public static void removeChild(ExtendedView removeFrom, ExtendedView toRemove) {
        removeFrom.removeChild(toRemove);
    }

    public static void removeAllChildren(ExtendedView removeFrom) {
        // Always removes index 0 until empty, so shifting indices never skip a child.
        while (removeFrom.getNumChildren() > 0) {
            removeFrom.removeChildAt(0);
        }
    }

    /**
     * Intentionally empty here; callers can invoke it without effect.
     */
    public static void transferColumnStyles(Object col, Object fixedCol) {

    }

}
