/*
 * List row contract giving an image resource id, a title and a subtitle.
 */
package com.mellario.classschedule.bean;

public interface SimpleListItem {

    int getImageId();

    String getTitle();

    String getSubTitle();
}
