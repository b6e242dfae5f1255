package com.velviria.almanac.base.service;

import android.app.IntentService;

/**
 * The app's background work queue: each started intent is handled in turn off the main thread
 * (onHandleIntent), and the service stops when the queue is empty.
 */
public abstract class AlcBaseIntentService extends IntentService {

    public AlcBaseIntentService(String name) {
        super(name);
    }
}
