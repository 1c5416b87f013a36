/*
 * Bundles id, rid and a session string into one parameter object with public, writable fields.
 */
package com.rallarix.robot.entity;

public class UserIdRidSessionParams {
	public long id;
	public long rid;
	public String session;
	
	public UserIdRidSessionParams(long id, long rid, String session) {
		this.id = id;
		this.rid = rid;
		this.session = session;
	}
}
