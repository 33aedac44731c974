/*
 * Carries the data for a dashboard as seven lists, each holding rows of one nested static class
 * with plain getters and setters. Whoever fills the model builds these lists, and readers take
 * them back through the getters. No method computes, sorts or checks anything, so counts,
 * subtotals, colors and ordering values are exactly what the filler stored. The department and
 * priority row types repeat the same pattern with different subsets of fields.
 */
package com.belvelio.ttrailcoal.model;

import java.util.ArrayList;
import java.util.List;

public class DashBoardDataModel {

    /**
     * Each list starts as an empty ArrayList, so a getter returns an empty list rather than null
     * until a setter replaces it. The field names equal the nested class names. Java keeps type
     * names and field names apart, so in List<TotalTaskChart> the name still resolves to the
     * class.
     */
    private List<TotalTaskChart> TotalTaskChart=new ArrayList<>();
    private List<DepartmentTaskGrid> DepartmentTaskGrid=new ArrayList<>();
    private List<DepartmentTaskStackChart> DepartmentTaskStackChart=new ArrayList<>();
    private List<PriorityTaskGrid> PriorityTaskGrid=new ArrayList<>();
    private List<PriorityTaskStackChart> PriorityTaskStackChart=new ArrayList<>();
    private List<DepartmentTaskPieChart> DepartmentTaskPieChart=new ArrayList<>();
    private List<PriorityTaskPieChart> PriorityTaskPieChart=new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller adding rows to it changes this model
     * directly; every list getter here works the same way.
     */
    public List<TotalTaskChart> getTotalTaskChart() {
        return TotalTaskChart;
    }

    /**
     * Stores the caller's reference without copying, so later changes to the passed list show up
     * here. Passing null replaces the empty default, and the getter then returns null.
     */
    public void setTotalTaskChart(List<TotalTaskChart> totalTaskChart) {
        TotalTaskChart = totalTaskChart;
    }

    public List<DepartmentTaskGrid> getDepartmentTaskGrid() {
        return DepartmentTaskGrid;
    }

    public void setDepartmentTaskGrid(List<DepartmentTaskGrid> departmentTaskGrid) {
        DepartmentTaskGrid = departmentTaskGrid;
    }

    public List<DepartmentTaskStackChart> getDepartmentTaskStackChart() {
        return DepartmentTaskStackChart;
    }

    public void setDepartmentTaskStackChart(List<DepartmentTaskStackChart> departmentTaskStackChart) {
        DepartmentTaskStackChart = departmentTaskStackChart;
    }

    public List<PriorityTaskGrid> getPriorityTaskGrid() {
        return PriorityTaskGrid;
    }

    public void setPriorityTaskGrid(List<PriorityTaskGrid> priorityTaskGrid) {
        PriorityTaskGrid = priorityTaskGrid;
    }

    public List<PriorityTaskStackChart> getPriorityTaskStackChart() {
        return PriorityTaskStackChart;
    }

    public void setPriorityTaskStackChart(List<PriorityTaskStackChart> priorityTaskStackChart) {
        PriorityTaskStackChart = priorityTaskStackChart;
    }

    public List<DepartmentTaskPieChart> getDepartmentTaskPieChart() {
        return DepartmentTaskPieChart;
    }

    public void setDepartmentTaskPieChart(List<DepartmentTaskPieChart> departmentTaskPieChart) {
        DepartmentTaskPieChart = departmentTaskPieChart;
    }

    public List<PriorityTaskPieChart> getPriorityTaskPieChart() {
        return PriorityTaskPieChart;
    }

    public void setPriorityTaskPieChart(List<PriorityTaskPieChart> priorityTaskPieChart) {
        PriorityTaskPieChart = priorityTaskPieChart;
    }


    /**
     * One row per status: a label, a count and two color values.
     */
    public static class TotalTaskChart{
        private String Status;
        /**
         * Fields left unset read 0 for the ints and null for the Strings, because nothing here
         * gives them a value.
         */
        private int TaskCnt;
        /**
         * StatusColor text and the int statusColorCode are stored independently: setting one never
         * updates the other, so a filler that sets both must keep them consistent.
         */
        private String StatusColor;
        private int statusColorCode;

        public String getStatusColor() {
            return StatusColor;
        }

        public void setStatusColor(String statusColor) {
            StatusColor = statusColor;
        }

        public int getStatusColorCode() {
            return statusColorCode;
        }

        public void setStatusColorCode(int statusColorCode) {
            this.statusColorCode = statusColorCode;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public int getTaskCnt() {
            return TaskCnt;
        }

        public void setTaskCnt(int taskCnt) {
            TaskCnt = taskCnt;
        }

    }


    /**
     * One grid row per department, with a label, color, ordering value, status and counts.
     */
    public static class DepartmentTaskGrid{

        private String Department;
        private int DepartmentID;
        private String DeptColor;
        /**
         * DeptSrNo is a double while DepartmentID is an int, so a whole value such as 3 reads back
         * as 3.0.
         */
        private double DeptSrNo;
        private String Status;
        private int Completed;
        private int Pending;
        /**
         * SubTotal is stored, not derived: with Completed 4 and Pending 2 it still reads 0 until
         * setSubTotal(6) is called. Nothing keeps it equal to Completed plus Pending.
         */
        private int SubTotal;

        public String getDeptColor() {
            return DeptColor;
        }

        public void setDeptColor(String deptColor) {
            DeptColor = deptColor;
        }

        public double getDeptSrNo() {
            return DeptSrNo;
        }

        public void setDeptSrNo(double deptSrNo) {
            DeptSrNo = deptSrNo;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public int getDepartmentID() {
            return DepartmentID;
        }

        public void setDepartmentID(int departmentID) {
            DepartmentID = departmentID;
        }

        public String getDepartment() {
            return Department;
        }

        public void setDepartment(String department) {
            Department = department;
        }

        public int getCompleted() {
            return Completed;
        }

        public void setCompleted(int completed) {
            Completed = completed;
        }

        public int getPending() {
            return Pending;
        }

        public void setPending(int pending) {
            Pending = pending;
        }

        public int getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(int subTotal) {
            SubTotal = subTotal;
        }

    }



    /**
     * Holds the same department counts as DepartmentTaskGrid, without DeptColor or SubTotal.
     */
    public static  class DepartmentTaskStackChart{

        private int DepartmentID;
        private String Status;
        private String Department;
        private int Completed;
        private int Pending;
        private double DeptSrNo;

        public double getDeptSrNo() {
            return DeptSrNo;
        }

        public void setDeptSrNo(double deptSrNo) {
            DeptSrNo = deptSrNo;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public int getDepartmentID() {
            return DepartmentID;
        }

        public void setDepartmentID(int departmentID) {
            DepartmentID = departmentID;
        }

        public String getDepartment() {
            return Department;
        }

        public void setDepartment(String department) {
            Department = department;
        }

        public int getCompleted() {
            return Completed;
        }

        public void setCompleted(int completed) {
            Completed = completed;
        }

        public int getPending() {
            return Pending;
        }

        public void setPending(int pending) {
            Pending = pending;
        }

    }


    /**
     * Priority counterpart of DepartmentTaskGrid, with a label, color, ordering value, status and
     * counts per row.
     */
    public static class PriorityTaskGrid{

        /**
         * The id is a double here, unlike the int DepartmentID in the department rows, so an id of
         * 2 reads back as 2.0.
         */
        private double Priorityid;
        private String PriorityColor;
        private double PrioritySrNo;
        private String Status;
        private String Priority;
        private int Completed;
        private int Pending;
        /**
         * As in DepartmentTaskGrid, SubTotal is set on its own and is never computed from
         * Completed and Pending.
         */
        private int SubTotal;

        public double getPriorityid() {
            return Priorityid;
        }

        public String getPriorityColor() {
            return PriorityColor;
        }

        public void setPriorityColor(String priorityColor) {
            PriorityColor = priorityColor;
        }

        public void setPriorityid(double priorityid) {
            Priorityid = priorityid;
        }

        public double getPrioritySrNo() {
            return PrioritySrNo;
        }

        public void setPrioritySrNo(double prioritySrNo) {
            PrioritySrNo = prioritySrNo;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getPriority() {
            return Priority;
        }

        public void setPriority(String priority) {
            Priority = priority;
        }

        public int getCompleted() {
            return Completed;
        }

        public void setCompleted(int completed) {
            Completed = completed;
        }

        public int getPending() {
            return Pending;
        }

        public void setPending(int pending) {
            Pending = pending;
        }

        public int getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(int subTotal) {
            SubTotal = subTotal;
        }

    }

    /**
     * Carries neither a priority id nor a color, only the ordering value, the status and priority
     * labels and the two counts.
     */
    public static class PriorityTaskStackChart{

        private double PrioritySrNo;
        private String Status;
        private String Priority;
        private int Completed;
        private int Pending;

        public double getPrioritySrNo() {
            return PrioritySrNo;
        }

        public void setPrioritySrNo(double prioritySrNo) {
            PrioritySrNo = prioritySrNo;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getPriority() {
            return Priority;
        }

        public void setPriority(String priority) {
            Priority = priority;
        }

        public int getCompleted() {
            return Completed;
        }

        public void setCompleted(int completed) {
            Completed = completed;
        }

        public int getPending() {
            return Pending;
        }

        public void setPending(int pending) {
            Pending = pending;
        }

    }

    /**
     * One slice per department: TaskCnt together with the department's id, label, color and
     * ordering value.
     */
    public static class  DepartmentTaskPieChart{

        private int TaskCnt;
        private int DepartmentID;
        private String Department;
        private String DeptColor;
        private double DeptSrNo;

        public String getDeptColor() {
            return DeptColor;
        }

        public void setDeptColor(String deptColor) {
            DeptColor = deptColor;
        }

        public double getDeptSrNo() {
            return DeptSrNo;
        }

        public void setDeptSrNo(double deptSrNo) {
            DeptSrNo = deptSrNo;
        }

        public int getDepartmentID() {
            return DepartmentID;
        }

        public void setDepartmentID(int departmentID) {
            DepartmentID = departmentID;
        }

        public String getDepartment() {
            return Department;
        }

        public void setDepartment(String department) {
            Department = department;
        }

        public int getTaskCnt() {
            return TaskCnt;
        }

        public void setTaskCnt(int taskCnt) {
            TaskCnt = taskCnt;
        }

    }

    /**
     * One slice per priority; unlike the department slice it has no id field, only the label,
     * ordering value, color and TaskCnt.
     */
    public static  class  PriorityTaskPieChart{

        private int TaskCnt;
        private String Priority;
        private double PrioritySrNo;
        private String PriorityColor;

        public String getPriorityColor() {
            return PriorityColor;
        }

        public void setPriorityColor(String priorityColor) {
            PriorityColor = priorityColor;
        }

        public double getPrioritySrNo() {
            return PrioritySrNo;
        }

        public void setPrioritySrNo(double prioritySrNo) {
            PrioritySrNo = prioritySrNo;
        }

        public String getPriority() {
            return Priority;
        }

        public void setPriority(String priority) {
            Priority = priority;
        }

        public int getTaskCnt() {
            return TaskCnt;
        }

        public void setTaskCnt(int taskCnt) {
            TaskCnt = taskCnt;
        }

    }
}
