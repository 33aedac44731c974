/*
 * Carries one task's details for display: ids, names, department, dates as strings, owner and
 * requester contacts, status, priority, colors and counters. Most accessors pass their field
 * through. Three color getters trim their value, and two getters replace null with a default and
 * write it back to the field, so reading can change the object's state. Numeric ids mix primitive
 * and boxed doubles, and the class is Serializable.
 */
package com.belvelio.ttrailcoal.model;

import java.io.Serializable;

public class TaskDetailModel implements Serializable {

    private String CategoryName;
    /**
     * TaskID is a primitive double, but its accessors use Double. The getter boxes the value, and
     * setTaskID(null) throws a NullPointerException while unboxing. DepartmentID and TaskOwnerID
     * are boxed fields, so they can hold null.
     */
    private double TaskID;
   private String TaskName;
   private String TaskNameShort;
   private String DeptColor;
    /**
     * rowNum, snNo, cnt and TotalCount are independent ints that default to 0; none is computed
     * from the others.
     */
    private int rowNum;
    private int snNo;


    public String getActionJS() {
        return ActionJS;
    }

    public void setActionJS(String actionJS) {
        ActionJS = actionJS;
    }

    private String ActionJS;
    private String Attachment;
   private String PSUName;

    public int getDelayDays() {
        return DelayDays;
    }

    public void setDelayDays(int delayDays) {
        DelayDays = delayDays;
    }

    private int DelayDays;
    private int cnt;

    /**
     * A null color is replaced with "#FFFFFF" and stored in the field, so later reads and
     * serialized state see it too. The returned value is trimmed, so " #00FF00 " reads as
     * "#00FF00" while the field keeps the spaces.
     */
    public String getPriorityColor() {

        if(PriorityColor==null){
            PriorityColor="#FFFFFF";
        }
        return PriorityColor.trim();
    }

    public void setPriorityColor(String priorityColor) {
        PriorityColor = priorityColor;
    }

    private String StatusColor;

    /**
     * Calls trim with no null check, so reading before a non-null value has been set throws a
     * NullPointerException; getDeptColor has the same precondition.
     */
    public String getStatusColor() {
        return StatusColor.trim();
    }

    public void setStatusColor(String statusColor) {
        StatusColor = statusColor;
    }

    /**
     * Same rule as getStatusColor: the value is trimmed only on return, and a null DeptColor
     * throws.
     */
    public String getDeptColor() {
        return DeptColor.trim();
    }

    public void setDeptColor(String deptColor) {
        DeptColor = deptColor;
    }

    private String PriorityColor;

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public String getPSUName() {
        return PSUName;
    }

    public void setPSUName(String PSUName) {
        this.PSUName = PSUName;
    }

    public int getSnNo() {
        return snNo;
    }

    public void setSnNo(int snNo) {
        this.snNo = snNo;
    }

    public String getDelayStatus() {
        return DelayStatus;
    }

    public void setDelayStatus(String delayStatus) {
        DelayStatus = delayStatus;
    }

    private String DelayStatus;



   /**
    * A null priority becomes "N/A" and is written back to the field, so after the first read the
    * field is no longer null. Unlike the color getters, this value is not trimmed.
    */
   public String getPriority() {
       if(Priority==null) {
           Priority = "N/A";
       }
       return Priority;
   }

   public void setPriority(String priority) {
       Priority = priority;
   }

   private  String Priority;

   public String getStatusImg() {
       return StatusImg;
   }

   public void setStatusImg(String statusImg) {
       StatusImg = statusImg;
   }

   private  String StatusImg;

    public Double getTaskID() {
        return TaskID;
    }

    public void setTaskID(Double taskID) {
        TaskID = taskID;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public String getTaskNameShort() {
        return TaskNameShort;
    }

    public void setTaskNameShort(String taskNameShort) {
        TaskNameShort = taskNameShort;
    }

    public Double getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(Double departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getDateofrequest() {
        return Dateofrequest;
    }

    public void setDateofrequest(String dateofrequest) {
        Dateofrequest = dateofrequest;
    }

    public String getEstimatedComplDate() {
        return EstimatedComplDate;
    }

    public void setEstimatedComplDate(String estimatedComplDate) {
        EstimatedComplDate = estimatedComplDate;
    }

    public String getDateTaskAssigned() {
        return DateTaskAssigned;
    }

    public void setDateTaskAssigned(String dateTaskAssigned) {
        DateTaskAssigned = dateTaskAssigned;
    }

    public Double getTaskOwnerID() {
        return TaskOwnerID;
    }

    public void setTaskOwnerID(Double taskOwnerID) {
        TaskOwnerID = taskOwnerID;
    }

    public String getTaskOwner() {
        return TaskOwner;
    }

    public void setTaskOwner(String taskOwner) {
        TaskOwner = taskOwner;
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

    public String getPersonTaskReq() {
        return PersonTaskReq;
    }

    public void setPersonTaskReq(String personTaskReq) {
        PersonTaskReq = personTaskReq;
    }

    public String getPersonTaskReqCont() {
        return PersonTaskReqCont;
    }

    public void setPersonTaskReqCont(String personTaskReqCont) {
        PersonTaskReqCont = personTaskReqCont;
    }

    public String getPersonTaskReqEmail() {
        return PersonTaskReqEmail;
    }

    public void setPersonTaskReqEmail(String personTaskReqEmail) {
        PersonTaskReqEmail = personTaskReqEmail;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getActTaskCopmDate() {
        return ActTaskCopmDate;
    }

    public void setActTaskCopmDate(String actTaskCopmDate) {
        ActTaskCopmDate = actTaskCopmDate;
    }

    public String getAcknowledgeDate() {
        return AcknowledgeDate;
    }

    public void setAcknowledgeDate(String acknowledgeDate) {
        AcknowledgeDate = acknowledgeDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    /**
     * Each date here is kept as a plain String; nothing in this class parses it or checks its
     * format.
     */
    private Double DepartmentID;
    private String Department;
    private String Dateofrequest;
    private String EstimatedComplDate;
    private String DateTaskAssigned;
    private Double TaskOwnerID;
    private String TaskOwner;
    private String TaskOwnerContact;
    private String TaskOwnerEmail;
    private String PersonTaskReq;
    private String PersonTaskReqCont;
    private String PersonTaskReqEmail;
    private String Status;
    private String ActTaskCopmDate;
    private String AcknowledgeDate;
    private String Remark;
    private String IsActive;

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    private int TotalCount;

    public String getOfficerID() {
        return OfficerID;
    }

    public void setOfficerID(String officerID) {
        OfficerID = officerID;
    }

    /**
     * OfficerID is a String here but an int in TaskOwnerModel, so a value moved between the two
     * models needs converting.
     */
    private String OfficerID;
}
