/*
 * Holds one string in a public field set by the constructor.
 */
package com.rallarix.rs10.wrapper;

/**
 * 文字实体类
 */

public class TextWrapper {
    public String text;
    
    public TextWrapper(String text) {
        this.text = text;
    }
}
