/*
 * Carries the column id named by an upload event, read back through getColumnId().
 */
package com.velviria.almanac.habit.common.bean;

import java.io.Serializable;

public class DataUploadSignal implements Serializable {
    private String columnId;

    public DataUploadSignal(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnId() {
        return columnId;
    }
}
