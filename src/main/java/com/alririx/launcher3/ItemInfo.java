/*
 * Base record of a launcher item; itemType is a plain public field with no checks.
 */
package com.alririx.launcher3;

/**
 * An item of the launcher; itemType tells its kind (0 app, 1 shortcut, 1003 phone-book widget).
 */
public class ItemInfo {
    public int itemType;

    public ItemInfo() {
    }
}
