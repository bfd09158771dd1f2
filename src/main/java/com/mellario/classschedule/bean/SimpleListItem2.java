/*
 * List row contract of three texts: title, subtitle and detail.
 */
package com.mellario.classschedule.bean;

public interface SimpleListItem2 {

    String getTitle();

    String getSubTitle();

    String getDetail();
}
