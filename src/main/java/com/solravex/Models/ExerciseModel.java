/*
 * A category as the app holds it. Only the purchased flag can be changed after creation; every
 * other field is read through its getter. MainActivity sets purchased to true after a paid
 * purchase and then opens the category as bought.
 */
package com.solravex.Models;

import java.util.ArrayList;

/**
 * A category from the API; "purchases" holds its products when it comes from the user's purchases.
 */
public class ExerciseModel {

    private String category_id;
    private String category_name;
    private String category_price;
    private String category_extra_info;
    private String category_description;
    private String productid_iap;
    /**
     * Starts as false and becomes true through setPurchased, for example after a paid purchase in
     * MainActivity.
     */
    private boolean purchased;
    private ArrayList<PurchaseModel> purchases;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_price() {
        return category_price;
    }

    public String getCategory_extra_info() {
        return category_extra_info;
    }

    public String getCategory_description() {
        return category_description;
    }

    public String getProductid_iap() {
        return productid_iap;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Returns the model's own list, not a copy, so changes made by a caller show up in the model.
     * The list may be null.
     */
    public ArrayList<PurchaseModel> getPurchases() {
        return purchases;
    }
}
