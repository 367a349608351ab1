package com.zaltator.ets.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A school system (e.g. 六三制) with its grades, or one grade: {"id","name","grade":[...]}; a
 * grade has no grade list.
 */
public class GradeNameBean implements Serializable {

    private String id;
    private String name;
    private List<GradeNameBean> grade;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<GradeNameBean> getGrade() {
        return grade;
    }
}
