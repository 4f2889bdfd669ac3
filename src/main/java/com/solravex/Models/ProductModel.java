/*
 * A lesson of a category. All descriptive fields are read-only through getters, while downloaded
 * and filepath have setters so the local copy's state can be recorded on the model.
 */
package com.solravex.Models;

/**
 * A lesson of a category from the API, with its download state.
 */
public class ProductModel {

    private String product_name;
    private String product_info;
    private String product_duration;
    private String category_id;
    private String product_free;
    private String product_url;
    /**
     * Only this flag and filepath change after creation, through their setters.
     */
    private boolean downloaded;
    /**
     * The local path of the downloaded copy, set together with downloaded.
     */
    private String filepath;

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_info() {
        return product_info;
    }

    public String getProduct_duration() {
        return product_duration;
    }

    public String getCategory_id() {
        return category_id;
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
