package com.quavavo.model;

/**
 * A server answer: what its "data" holds.
 */
public class ResponseModel<T> {
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
