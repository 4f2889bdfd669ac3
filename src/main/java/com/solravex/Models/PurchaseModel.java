/*
 * One row of the purchases list. type and category_name have setters, so header rows can be built
 * from these two fields alone. Product rows also carry the product's id, name, free flag, URL and
 * local download state.
 */
package com.solravex.Models;

/**
 * A row of the purchases list: a category header (type "0") or a bought product (type "1").
 */
public class PurchaseModel {

    /**
     * "0" for a category header or "1" for a product, which is how the purchases list tells the
     * two kinds of row apart.
     */
    private String type;
    private String category_name;
    private String product_id;
    private String product_name;
    private String product_free;
    private String product_url;
    /**
     * Together with filepath, the only product field that can be changed after creation.
     */
    private boolean downloaded;
    private String filepath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_free() {
        return product_free;
    }

    public String getProduct_url() {
        return product_url;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
