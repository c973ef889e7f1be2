/*
 * Base for handlers told the index of a newly selected tab.
 */
package com.obvanex.appcloud.core.listeners;

public abstract class TabButtonListener{

    public abstract void onTabSelectionChanged(int tabIndex);

}
