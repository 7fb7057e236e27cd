/*
 * A plain node of the settings tree, holding selection and exclusion flags, a parent link and
 * optional child items.
 */
package com.prirorio.screens;

import java.util.List;

public class SettingsColumnItem {
    public String name = "";
    public String uniqueIdentifier = "";
    public boolean selected;
    public boolean excludedFromSettings;
    public boolean draggable;
    public Object associatedItem;
    public Object parent;
    public List<SettingsColumnItem> children;

}
