/*
 * The Expression constructor catches it from parse and treats the expression as constant.
 */
package com.dravetra.launcher.theme.engine.core.expression;

public class FormatException extends Exception {
	public FormatException(String msg){
		super(msg);
	}
}
