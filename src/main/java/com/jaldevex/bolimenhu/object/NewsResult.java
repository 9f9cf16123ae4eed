/*
 * Declares an empty class with no fields or methods.
 */
package com.jaldevex.bolimenhu.object;

public class NewsResult {
}
