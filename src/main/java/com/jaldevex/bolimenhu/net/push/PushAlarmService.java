/*
 * Declares an empty class with no fields or methods.
 */
package com.jaldevex.bolimenhu.net.push;

public class PushAlarmService {
}
