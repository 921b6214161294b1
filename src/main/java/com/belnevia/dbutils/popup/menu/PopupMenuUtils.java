package com.belnevia.dbutils.popup.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * 弹出菜单工具类
 */
public class PopupMenuUtils {

    /**
     * Inflates menuRes into a PopupMenu anchored at view and shows it. Every item click goes to
     * clickItem, and closing the menu goes to onDismiss.
     */
    public static PopupMenu showPopupMenu(Context context, View view, int menuRes, OnItemListener onItemListener) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            onItemListener.clickItem(item);
            return true;
        });
        popupMenu.setOnDismissListener(onItemListener::onDismiss);
        popupMenu.show();
        return popupMenu;
    }

    public interface OnItemListener {
        void clickItem(MenuItem item);

        void onDismiss(PopupMenu popupMenu);
    }
}
