/*
 * ARouter provider for stored persons; createPerson returns an untyped handle that is then given
 * to bindCallback together with a ServiceCallback.
 */
package com.velviria.almanac.modelnterface.module.person;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import oms.mmc.user.PersonMap;

public interface PersonService extends IProvider {
    PersonMap getPersonMap();

    int getPersonCount();

    Object createPerson(Context context, String... selectDate);

    void bindCallback(Object object, ServiceCallback serviceCallback);

    int getCurrentPersonId();
}
