/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalmelia.app;

public final class UnusedHolder {
}
