package com.iflytek.elpmobile.framework.utils.network.model;

import com.iflytek.elpmobile.framework.utils.network.TaskInfo;

/** Told each change of a task's progress, state or reason (on the task's thread). */
public interface NetworkStatusListener {
    void onProcess(TaskInfo info);
}
