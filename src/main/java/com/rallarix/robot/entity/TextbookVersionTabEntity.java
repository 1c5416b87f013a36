package com.rallarix.robot.entity;

import java.util.List;

/**
 * Textbook versions for the tab bar: {versionsList: [...]}.
 */
public class TextbookVersionTabEntity {
    private List<String> versionsList;

    public List<String> getVersionsList() {
        return versionsList;
    }
}
