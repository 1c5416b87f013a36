/*
 * Pairs an id with a version string in one parameter object whose public fields stay writable
 * after construction.
 */
package com.rallarix.robot.entity;

public class GravitySensorVisibilityParams {
	public String id;
	public String version;
	
	public GravitySensorVisibilityParams(String id, String version) {
		this.id = id;
		this.version = version;
	}
}
