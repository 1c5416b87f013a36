package com.rallarix.robot.entity;

import java.util.List;

/**
 * Textbook grades of one version and subject: {gradeList: [...]}.
 */
public class TextbookGradeTabEntity {
    private List<String> gradeList;

    public List<String> getGradeList() {
        return gradeList;
    }
}
