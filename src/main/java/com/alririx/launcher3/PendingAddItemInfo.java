package com.alririx.launcher3;

import android.content.ComponentName;

/**
 * Represents a pending drop of an item.
 */
class PendingAddItemInfo extends ItemInfo {
    /**
     * Component of the item being added; null until assigned.
     */
    ComponentName componentName;
}
