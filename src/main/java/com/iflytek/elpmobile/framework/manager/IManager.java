package com.iflytek.elpmobile.framework.manager;

/**
 * A manager kept by AppManager under its id (0 activities, 1 network).
 */
public interface IManager {

    byte managerId();
}
