package com.velrito.core;

/** Receives a request's answer on the main thread. */
public interface FormListener {
	void requestSuccess(Form form);

	void requestFail(Form form);
}
