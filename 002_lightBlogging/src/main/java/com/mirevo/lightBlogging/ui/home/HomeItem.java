/*
 * Pairs a home icon view with an integer index; DragGridAdapter shows the view and saves the index
 * when writing the item order.
 */
package com.mirevo.lightBlogging.ui.home;

import com.mirevo.lightBlogging.ui.customview.HomeIconView;

/**
 * DragGridAdapter 用到，负责加载每个防入GridView的HomeItem
 */
public class HomeItem {
    private HomeIconView iconView;
    private int itemIdx;

    public HomeIconView getIconView() {
        return iconView;
    }

    public void setIconView(HomeIconView iconView) {
        this.iconView = iconView;
    }

	public int getItemIdx() {
		return itemIdx;
	}

	public void setItemIdx(int itemIdx) {
		this.itemIdx = itemIdx;
	}
}
