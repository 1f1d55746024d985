/*
 * Contract for a page that reports its child count and clears its views.
 */
package com.alririx.launcher3;

interface Page {
    int getPageChildCount();
    void removeAllViewsOnPage();
}
