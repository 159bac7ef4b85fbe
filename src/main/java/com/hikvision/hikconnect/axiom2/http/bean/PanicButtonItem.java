/*
 * Holds a panic button's settings as the host reports them. The zone settings screen shows them as
 * rows and saves an edited copy, so the loaded object keeps its values until the screen replaces
 * it.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import android.content.Context;

/** A panic button's settings. */
public class PanicButtonItem {
    public String sensitivityLevel;
    public Boolean pollingOptionEnable;
    public String accidentalPressProtection;
    public Integer heartBeatInterval;
    public Boolean lEDEnabled;

    /**
     * Only true gives the enabled text; null or false gives the disabled text.
     */
    public String getLEDStatus(Context context) {
        return StatusTexts.ledStatus(context, lEDEnabled);
    }

    public String getAccidentalPressProtection() {
        return accidentalPressProtection;
    }

    /**
     * Builds a new object from this one's fields, so the caller can edit it without touching the
     * loaded item.
     */
    public PanicButtonItem copy() {
        PanicButtonItem copy = new PanicButtonItem();
        copy.sensitivityLevel = sensitivityLevel;
        copy.pollingOptionEnable = pollingOptionEnable;
        copy.accidentalPressProtection = accidentalPressProtection;
        copy.heartBeatInterval = heartBeatInterval;
        return copy;
    }
}
