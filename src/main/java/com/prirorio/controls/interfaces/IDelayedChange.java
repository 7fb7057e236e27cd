package com.prirorio.controls.interfaces;

/**
 * Ensures we can exclude items from the popups menu where they are not relevant.
 * if an item implements this interface, they will be excluded from the popup as they are
 * rendered by this instead of the popup.
 *
 */

public interface IDelayedChange {

}
