/*
 * Groups rid, operation and type into one parameter object; the fields are public and not final,
 * so they can be changed after construction.
 */
package com.rallarix.robot.entity;

public class GravitySensorParams {
	public long rid;
	public int operation;
	public int type;

	public GravitySensorParams(long rid, int operation, int type) {
		this.rid = rid;
		this.operation = operation;
		this.type = type;
	}
}
