/*
 * Callbacks from the exercise list: opening a category, buying one, and the list being shown.
 */
package com.solravex.Interfaces;

import com.solravex.Models.ExerciseModel;

public interface OnExerciseItemListener {
    void onExerciseItemClicked(String category_id, String category_name, String category_desc, String productid_iap, boolean isPurchased);

    void onExerciseAddToCartClicked(ExerciseModel exerciseModel);

    void onExercisePageDisplayed();
}
