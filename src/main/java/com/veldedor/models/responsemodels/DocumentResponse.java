/*
 * A read-only holder for the document list and upload answers. Gson fills it with success, the
 * error code, the documents list and a boolean under is_document_uploaded, which is read through
 * isIsDocumentUploaded; missing keys leave false, 0 and null.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Document;

import java.util.List;

/**
 * Answer of getDocumentList and uploadDocument.
 */
public class DocumentResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("documents")
    private List<Document> documents;
    @SerializedName("is_document_uploaded")
    private boolean isDocumentUploaded;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public boolean isIsDocumentUploaded() {
        return isDocumentUploaded;
    }
}
