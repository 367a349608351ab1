package com.zaltator.ets.request.teacher;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A teacher found by phone or teacher id (m/teacher/class): {"name","cover" (avatar URL),
 * "classes":[ClassBean...]}; an empty list = the teacher has no class yet.
 */
public class TeacherClassRes extends BaseRespone implements Serializable {

    private String name;
    private String cover;
    @SerializedName("classes")
    private List<ClassBean> classBeanList;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public List<ClassBean> getClassBeanList() {
        if (classBeanList == null) {
            classBeanList = new ArrayList<>();
        }
        return classBeanList;
    }
}
