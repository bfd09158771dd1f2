/*
 * Stand-in for the LoopView library (not served by any registry): told the index a LoopView
 * settled on.
 */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
