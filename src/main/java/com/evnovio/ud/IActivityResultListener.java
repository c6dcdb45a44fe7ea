/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.evnovio.ud;

public interface IActivityResultListener {
}
