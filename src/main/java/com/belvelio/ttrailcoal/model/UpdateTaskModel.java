/*
 * Mutable carrier for one task update, holding the task, its priority, deadline and comments, the
 * officer, owner and coordinator involved, and the logged-in user making the change, each exposed
 * through a plain getter and setter.
 */
package com.belvelio.ttrailcoal.model;

public class UpdateTaskModel {
    private String OfficerID;
    /**
     * Numeric IDs are held as double, so an unset ID reads as 0.0 rather than null, and a caller
     * cannot tell it apart from an explicit zero.
     */
    private double TaskID;
    private double PriorityID;
    private String ActionJS;
    private String AdditionalComment;
    /**
     * Deadline is kept as raw text; no date format is parsed or checked here.
     */
    private String Deadline;
    private double TaskOwnerID;
    /**
     * The officer and coordinator IDs are strings, unlike the task owner ID, so they stay null
     * until set.
     */
    private String CoordinatorID;
    private double LoginUserID;
    private String LoginUserType;
    private String LoginUserName;


    public String getOfficerID() {
        return OfficerID;
    }

    /**
     * Setters store values as given, with no trimming, validation or null checks.
     */
    public void setOfficerID(String officerID) {
        OfficerID = officerID;
    }

    public double getTaskID() {
        return TaskID;
    }

    public void setTaskID(double taskID) {
        TaskID = taskID;
    }

    public double getPriorityID() {
        return PriorityID;
    }

    public void setPriorityID(double priorityID) {
        PriorityID = priorityID;
    }

    public String getActionJS() {
        return ActionJS;
    }

    public void setActionJS(String actionJS) {
        ActionJS = actionJS;
    }

    public String getAdditionalComment() {
        return AdditionalComment;
    }

    public void setAdditionalComment(String additionalComment) {
        AdditionalComment = additionalComment;
    }

    public String getDeadline() {
        return Deadline;
    }

    public void setDeadline(String deadline) {
        Deadline = deadline;
    }

    public double getTaskOwnerID() {
        return TaskOwnerID;
    }

    public void setTaskOwnerID(double taskOwnerID) {
        TaskOwnerID = taskOwnerID;
    }

    public String getCoordinatorID() {
        return CoordinatorID;
    }

    public void setCoordinatorID(String coordinatorID) {
        CoordinatorID = coordinatorID;
    }

    public double getLoginUserID() {
        return LoginUserID;
    }

    public void setLoginUserID(double loginUserID) {
        LoginUserID = loginUserID;
    }

    public String getLoginUserType() {
        return LoginUserType;
    }

    public void setLoginUserType(String loginUserType) {
        LoginUserType = loginUserType;
    }

    public String getLoginUserName() {
        return LoginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        LoginUserName = loginUserName;
    }
}
