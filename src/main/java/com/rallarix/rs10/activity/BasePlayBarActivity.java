/*
 * Declares no members of its own; subclasses get BaseActivity's behaviour unchanged.
 */
package com.rallarix.rs10.activity;

public abstract class BasePlayBarActivity extends BaseActivity {

}
