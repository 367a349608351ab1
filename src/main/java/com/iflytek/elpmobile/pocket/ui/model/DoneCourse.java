package com.iflytek.elpmobile.pocket.ui.model;

/**
 * A finished course of the user (one entry of the finished-course pages).
 */
public class DoneCourse extends CourseInfo {
}
