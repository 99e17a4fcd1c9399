package com.privania.app.model;

/** A photo on the device, by its file path or file URI. */
public class PhotoItem {
    private final String imageUri;

    public PhotoItem(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
