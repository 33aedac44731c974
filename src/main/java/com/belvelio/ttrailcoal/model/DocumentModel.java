/*
 * Holds metadata for one uploaded document, linked to a task by TaskID, as plain String fields
 * with pass-through getters and setters.
 */
package com.belvelio.ttrailcoal.model;

public class DocumentModel {
    public String getUploadDate() {
        return UploadDate;
    }

    public void setUploadDate(String uploadDate) {
        UploadDate = uploadDate;
    }

    /**
     * The fields are public, so code can read or write them directly and skip the accessors.
     * UploadDate is also just a String, with no date parsing or format check.
     */
    public String TaskID;
    public String FilesName;

    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String taskID) {
        TaskID = taskID;
    }

    public String getFilesName() {
        return FilesName;
    }

    public void setFilesName(String filesName) {
        FilesName = filesName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String ImageName;
    public String UploadDate;

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String DocID;
    public String FilePath;
}
