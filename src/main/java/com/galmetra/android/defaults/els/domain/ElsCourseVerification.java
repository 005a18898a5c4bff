/*
 * Serializable result of checkUserCanLoadCourse, holding the course id and the secret flag.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/**
 * 课程学习校验结果：可以学习时由服务端返回
 */
public class ElsCourseVerification implements Serializable {

    private String courseId;
    // 保密课程需要学习页禁止截屏
    private boolean secret;
}
