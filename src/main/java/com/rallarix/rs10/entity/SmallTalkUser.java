/*
 * An empty class: it declares no fields and no methods.
 */
package com.rallarix.rs10.entity;

public class SmallTalkUser {
}
