package com.solravex.Models;

/**
 * An intro slide of the Home screen.
 */
public class ImageModel {

    private String image;

    /**
     * The image is stored as given, null included.
     */
    public void setImage(String image) {
        this.image = image;
    }
}
