/*
 * Holds one task owner's id, name, contact details, image name and several task counts, each with
 * a getter and setter that pass the field through unchanged.
 */
package com.belvelio.ttrailcoal.model;

public class TaskOwnerModel {

    private int TaskOwnerID;
    private String TaskOwnerName;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    private int TotalCount;

    public int getOfficerID() {
        return OfficerID;
    }

    public void setOfficerID(int officerID) {
        OfficerID = officerID;
    }

    public int getOffPending() {
        return OffPending;
    }

    public void setOffPending(int offPending) {
        OffPending = offPending;
    }

    /**
     * OffPending, Pending, Completed, TotalTask and TotalCount are set independently, and
     * TotalTask is not computed. With Pending 5 and Completed 3 it still reads 0 until
     * setTotalTask(8) is called.
     */
    private int OffPending;
    /**
     * An unset OfficerID or TaskOwnerID reads 0, the int default, which cannot be told apart from
     * a stored 0.
     */
    private int OfficerID;
    private String TaskOwnerContact;
    private String TaskOwnerEmail;
    private String ImageName;

    public int getTaskOwnerID() {
        return TaskOwnerID;
    }

    public void setTaskOwnerID(int taskOwnerID) {
        TaskOwnerID = taskOwnerID;
    }

    public String getTaskOwnerName() {
        return TaskOwnerName;
    }

    public void setTaskOwnerName(String taskOwnerName) {
        TaskOwnerName = taskOwnerName;
    }

    public String getTaskOwnerContact() {
        return TaskOwnerContact;
    }

    public void setTaskOwnerContact(String taskOwnerContact) {
        TaskOwnerContact = taskOwnerContact;
    }

    public String getTaskOwnerEmail() {
        return TaskOwnerEmail;
    }

    public void setTaskOwnerEmail(String taskOwnerEmail) {
        TaskOwnerEmail = taskOwnerEmail;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public int getPending() {
        return Pending;
    }

    public void setPending(int pending) {
        Pending = pending;
    }

    public int getCompleted() {
        return Completed;
    }

    public void setCompleted(int completed) {
        Completed = completed;
    }

    public int getTotalTask() {
        return TotalTask;
    }

    public void setTotalTask(int totalTask) {
        TotalTask = totalTask;
    }

    private int Pending;
    private int Completed;
    private int TotalTask;
}
