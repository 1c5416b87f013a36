/*
 * Carries a text input together with two long ids. The text is required at construction, while id
 * and rid stay 0 until their setters are called.
 */
package com.rallarix.robot.entity;

public class CustomInput {
	private String text;
	private long id;
	private long rid;

	public CustomInput(String text) {
		this.text = text;
	}

	public long getId() {
		return id;
	}

	public long getRid() {
		return rid;
	}

	public String getText() {
		return text;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A null text prints as text='null'.
	 */
	@Override
	public String toString() {
		return "CustomInput{" +
				"text='" + text + '\'' +
				", id=" + id +
				", rid=" + rid +
				'}';
	}
}
