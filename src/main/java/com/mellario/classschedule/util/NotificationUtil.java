/*
 * Declares a utility class with no members.
 */
package com.mellario.classschedule.util;

public class NotificationUtil {
}
