/*
 * Replacement for the Croller knob library's listener (com.sdsmdg.harjot:croller), which no
 * registry here serves: told of every progress change that a touch drag makes.
 */
package com.sdsmdg.harjot.crollerTest;

public interface OnCrollerChangeListener {

    void onProgressChanged(Croller croller, int progress);
}
