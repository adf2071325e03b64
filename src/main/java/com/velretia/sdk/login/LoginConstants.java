/*
 * Declares an empty final class with no constants or methods.
 */
package com.velretia.sdk.login;

public final class LoginConstants {
}
