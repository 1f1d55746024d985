package com.alririx.launcher3;

/**
 * Launcher item whose item type the constructor fixes at 1003.
 */
public class OwnerContactWidgetInfo extends ItemInfo {

    public int mWidgetId;
    public OwnerContactWidgetInfo() {
        // Item type of the owner contact widget
        itemType = LauncherSettings.Favorites.ITEM_TYPE_PHONEBOOK_WIDGET;
    }
}
