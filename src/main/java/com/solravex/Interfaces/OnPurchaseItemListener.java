/*
 * Callbacks from the purchases list: playing an item, and the list being shown.
 */
package com.solravex.Interfaces;

public interface OnPurchaseItemListener {
    void onPlayButtonClicked(String product_id, String product_name, String file_path);

    void onPurchasePageDisplayed();
}
