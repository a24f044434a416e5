// Stand-in for the chat SDK's checked exception: a call the chat server refused or could not answer.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	public HyphenateException(String message) {
		super(message);
	}
}
