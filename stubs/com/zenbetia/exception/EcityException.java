// Stand-in for the platform's data-access library, which no registry serves: the library's checked error.
package com.zenbetia.exception;

public class EcityException extends Exception {
	public EcityException(String message) {
		super(message);
	}

	public EcityException(Throwable cause) {
		super(cause);
	}
}
