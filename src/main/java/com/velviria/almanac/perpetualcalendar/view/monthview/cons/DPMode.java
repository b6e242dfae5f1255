package com.velviria.almanac.perpetualcalendar.view.monthview.cons;

/** How the month view picks days: SINGLE picks one day at a time. */
public enum DPMode {
    SINGLE
}
