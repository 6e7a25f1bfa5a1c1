package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A document the server asks of the provider, with the photo uploaded for it (relative path).
 */
public class Document {

    @SerializedName("id")
    private String id;
    @SerializedName("document_name")
    private String documentName;
    /**
     * A relative path, so a base address must be put in front of it before the image is loaded.
     */
    @SerializedName("image_url")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
