/*
 * Holds a course's column names and its mock-set entries, and slices the entries by column.
 * getSingleData filters them, getMergeData filters them and groups them by unit name, and setLock
 * marks every one of them. All reads of the entries go through getSetMockData, which never returns
 * null.
 */
package com.zaltator.ets.model.bean;

import android.text.TextUtils;

import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseColumnBean implements Serializable {

    private List<String> columnNameData;

    private List<SetMockBean> setMockData;

    public List<String> getColumnNameData() {
        // A null field yields a new empty list that is not stored, so adding to it changes nothing
        // here; getSetMockData instead keeps the list it creates.
        if (columnNameData == null){
            return new ArrayList<>();
        }

        return columnNameData;
    }

    public void setColumnNameData(List<String> columnNameData) {
        this.columnNameData = columnNameData;
    }

    public List<SetMockBean> getSetMockData() {
        if (setMockData == null)
            setMockData = new ArrayList<>();

        return setMockData;
    }

    public void setSetMockData(List<SetMockBean> setMockData) {
        this.setMockData = setMockData;
    }


    public boolean isDataEmpty() {
        if (getSetMockData().size() == 0)
            return true;

        return false;
    }

    /**
     * Returns one column's entries grouped into one list per distinct unit name, in first-seen
     * order, and drops entries whose unit name is empty. For units A, B, A the result is [[A1,
     * A3], [B2]]. An empty column name gives an empty list.
     */
    public List<List<SetMockBean>> getMergeData(String columnName) {
        List<List<SetMockBean>> tempData = new ArrayList<>();

        if (StringUtils.strEmpty(columnName)) {
            return tempData;
        }

        for (SetMockBean setMockBean : getSetMockData()) {
            if (!TextUtils.equals(setMockBean.getColumn(), columnName)) {
                continue;
            }

            if (StringUtils.strEmpty(setMockBean.getUnit_name())) {
                continue;
            }

            boolean isContain = false;
            int position = -1;
            // In this labelled loop, position counts the groups scanned, and break ff leaves both
            // loops as soon as a matching unit is found, so position stays on that group.
            ff:
            for (List<SetMockBean> tempDatum : tempData) {
                position++;

                for (SetMockBean mockBean : tempDatum) {
                    if (TextUtils.equals(setMockBean.getUnit_name(), mockBean.getUnit_name())) {
                        isContain = true;
                        break ff;
                    }
                }
            }

            if (isContain) {
                tempData.get(position).add(setMockBean);
            } else {
                List<SetMockBean> mockBeans = new ArrayList<>();
                mockBeans.add(setMockBean);
                tempData.add(mockBeans);
            }
        }

        return tempData;
    }

    public List<SetMockBean> getSingleData(String columnName) {
        List<SetMockBean> tempData = new ArrayList<>();

        if (StringUtils.strEmpty(columnName)) {
            return tempData;
        }

        // Keeps matching entries in their original order, including those with no unit name.
        for (SetMockBean setMockBean : getSetMockData()) {
            if (!TextUtils.equals(setMockBean.getColumn(), columnName)) {
                continue;
            }

            tempData.add(setMockBean);
        }

        return tempData;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<SetMockBean> getSingleData() {
        return getSetMockData();
    }

    /**
     * Sets lock to 1 on every stored entry.
     */
    public void setLock() {
        for (SetMockBean bean : getSetMockData()) {
            bean.setLock(1);
        }
    }
}
