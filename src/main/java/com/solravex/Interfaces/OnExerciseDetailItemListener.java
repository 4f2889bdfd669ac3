/*
 * Callbacks from the exercise detail screen: plays, downloads, purchase prompts, and title changes
 * on show and teardown.
 */
package com.solravex.Interfaces;

import com.solravex.Models.ProductModel;

public interface OnExerciseDetailItemListener {
    void onExerciseDetailItemClick(String lesson_name, String file_path);

    void onDownloadClick(String file_url, String file_name, String category_name);

    void purchaseThisAlert(ProductModel productModel);

    void onExerciseDetailPageDisplayed(String category_name);

    void onDestroyFragment();
}
