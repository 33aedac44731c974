/*
 * Pairs a ministry's id with its name, both fixed when constructed; only the id is exposed.
 */
package com.belvelio.ttrailcoal.model;

/**
 * A ministry as GetTaskDeptData returns it.
 */
public class DepartmentModel {

    private int DeptID;
    private String Department;

    public DepartmentModel(int deptID, String department) {
        DeptID = deptID;
        Department = department;
    }

    public int getDeptID() {
        return DeptID;
    }
}
