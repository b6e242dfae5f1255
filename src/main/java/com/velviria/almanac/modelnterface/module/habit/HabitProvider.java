package com.velviria.almanac.modelnterface.module.habit;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.base.FragmentFactory;

import java.io.Serializable;

/**
 * Habit entry points; it also builds fragments through createFragment.
 */
public interface HabitProvider extends FragmentFactory {

    /**
     * Returns Object; callers cast it to the type they expect.
     */
    Object getHabitFragment(Context context);

    void launchHabit(Context context);

    void launchHabitWithData(Context context, Serializable bean);

    void launchHabitByKey(Context context, String key);

    void launchHabitWithFlag(Context context, String key, boolean canGotoTarget);

    void openHabitList(Context context);

    void openHabitDetail(Context context, String key);

    void openHabitSettings(Context context);

    Class<?> getTargetClass();
}
