package com.rallarix.robot.entity;

import java.util.List;

/**
 * Textbook subjects of one version: {subjectList: [...]}.
 */
public class TextbookSubjectTabEntity {
    private List<String> subjectList;

    public List<String> getSubjectList() {
        return subjectList;
    }
}
