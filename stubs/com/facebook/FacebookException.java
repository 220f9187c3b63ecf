/*
 * Stand-in for Facebook Login's FacebookException (the Facebook SDK is not used: a sign-in needs Facebook's servers,
 * which are not here).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
