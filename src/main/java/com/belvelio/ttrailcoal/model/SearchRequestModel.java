/*
 * Bundles the filter values for a task search: ids, a task name, department strings, a status, two
 * date ranges as text, and a record range. Every accessor passes its field through unchanged.
 * Nothing here validates the values or relates them to each other. The class is Serializable, so
 * instances can be written with Java serialization.
 */
package com.belvelio.ttrailcoal.model;

import java.io.Serializable;

public class SearchRequestModel implements Serializable {

    private int CompanyID;



    public int getCoordinatorID() {
        return CoordinatorID;
    }

    public void setCoordinatorID(int coordinatorID) {
        CoordinatorID = coordinatorID;
    }

    private int CoordinatorID;

    public boolean isShowPriorityLabel() {
        return showPriorityLabel;
    }

    public void setShowPriorityLabel(boolean showPriorityLabel) {
        this.showPriorityLabel = showPriorityLabel;
    }

    /**
     * Has no access modifier, so code in the same package can set it directly and bypass the
     * setter; it starts as false.
     */
    boolean showPriorityLabel;

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    /**
     * TaskName, DepartmentID, otherDepartment and status start as empty strings, so their getters
     * return "" until set. The date bounds and FromRec/ToRec start as null, so a reader has to
     * handle both kinds of unset value.
     */
    private String TaskName="";

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public int getTaskOwnerID() {
        return TaskOwnerID;
    }

    public void setTaskOwnerID(int taskOwnerID) {
        TaskOwnerID = taskOwnerID;
    }

    public double getPriorityID() {
        return PriorityID;
    }
    public void setPriorityID(double priorityID) {
        PriorityID = priorityID;
    }

    private  int TaskOwnerID;
    /**
     * The id fields use three types: PriorityID is a double, TaskOwnerID, CoordinatorID and
     * CompanyID are ints, and DepartmentID is a String. Callers must convert accordingly, for
     * example a priority of 2 reads back as 2.0.
     */
    private double PriorityID;
    private String DepartmentID="";
    private String otherDepartment="";

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public String getOtherDepartment() {
        return otherDepartment;
    }

    public void setOtherDepartment(String otherDepartment) {
        this.otherDepartment = otherDepartment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status="";

    public String getTxtEstimatedCompDateFrom() {
        return txtEstimatedCompDateFrom;
    }

    public void setTxtEstimatedCompDateFrom(String txtEstimatedCompDateFrom) {
        this.txtEstimatedCompDateFrom = txtEstimatedCompDateFrom;
    }

    public String getTxtEstimatedCompDateTo() {
        return txtEstimatedCompDateTo;
    }

    public void setTxtEstimatedCompDateTo(String txtEstimatedCompDateTo) {
        this.txtEstimatedCompDateTo = txtEstimatedCompDateTo;
    }

    /**
     * Both date ranges are kept as raw strings; nothing parses them or checks that the From value
     * comes before the To value.
     */
    private String txtEstimatedCompDateFrom;
    private String txtEstimatedCompDateTo;

    public String getTxtDateTaskAssignedFrom() {
        return txtDateTaskAssignedFrom;
    }

    public void setTxtDateTaskAssignedFrom(String txtDateTaskAssignedFrom) {
        this.txtDateTaskAssignedFrom = txtDateTaskAssignedFrom;
    }

    public String getTxtDateTaskAssignedTo() {
        return txtDateTaskAssignedTo;
    }

    public void setTxtDateTaskAssignedTo(String txtDateTaskAssignedTo) {
        this.txtDateTaskAssignedTo = txtDateTaskAssignedTo;
    }

    private String txtDateTaskAssignedFrom;
    private String txtDateTaskAssignedTo;

    public String getFromRec() {
        return FromRec;
    }

    public void setFromRec(String fromRec) {
        FromRec = fromRec;
    }

    public String getToRec() {
        return ToRec;
    }

    public void setToRec(String toRec) {
        ToRec = toRec;
    }

    /**
     * The record bounds are Strings rather than numbers, and nothing checks that they are numeric
     * or that FromRec does not exceed ToRec.
     */
    private String FromRec;
    private String ToRec;
}
