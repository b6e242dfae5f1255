package com.velviria.almanac.thirdlibrary;

/**
 * The app's one event bus: greenrobot's default EventBus (2.4.0, onEvent / onEventMainThread
 * subscribers). The other bus names in this package are this class under the names their callers
 * use.
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    /**
     * The default bus, set up here: the maker's base fragment and activity have analytics methods
     * named onEventBegin / onEventEnd, which greenrobot would take for misspelt subscribers, and
     * onEvent(Object): an event goes to the subscribers of its own class only, so that one hears
     * none.
     */
    private static final de.greenrobot.event.EventBus BUS = de.greenrobot.event.EventBus.builder()
            .eventInheritance(false).skipMethodVerificationFor(oms.mmc.app.fragment.BaseFragment.class)
            .skipMethodVerificationFor(oms.mmc.app.fragment.BaseFragmentActivity.class)
            .installDefaultEventBus();

    protected EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public static EventBusManager getDefault() {
        return INSTANCE;
    }

    private static de.greenrobot.event.EventBus bus() {
        return BUS;
    }

    public void register(Object subscriber) {
        if (!bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    public void post(Object event) {
        bus().post(event);
    }
}
