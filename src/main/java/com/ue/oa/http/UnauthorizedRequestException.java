/*
 * Unchecked exception that HttpUtilEx maps to the request_unauthorized toast.
 */
package com.ue.oa.http;

public class UnauthorizedRequestException extends RuntimeException {

}
