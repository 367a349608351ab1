/*
 * Checked exception with the four usual constructors, each just passing its message and cause to
 * Exception.
 */
package com.zaltator.ets.exception;

public class PaperInCompleteException extends Exception {

	public PaperInCompleteException() {
	}

	public PaperInCompleteException(String detailMessage) {
		super(detailMessage);
	}

	public PaperInCompleteException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PaperInCompleteException(Throwable throwable) {
		super(throwable);
	}

}
