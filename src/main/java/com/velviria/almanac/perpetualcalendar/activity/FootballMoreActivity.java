package com.velviria.almanac.perpetualcalendar.activity;

import android.app.Activity;

/** The football card's "more" screen: the football card is not in this build, so it has no content. */
public class FootballMoreActivity extends Activity {
}
