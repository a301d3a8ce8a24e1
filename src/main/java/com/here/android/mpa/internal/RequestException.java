/*
 * An unchecked exception type that adds no fields or methods of its own.
 */
package com.here.android.mpa.internal;

public class RequestException extends RuntimeException {

}
