/*
 * Holds the account server's mission list as a tree: a category with its missions, and each
 * mission with its awards. JsonUtil.parseUserTasks fills it with Gson from the "list" array. Gson
 * matches JSON keys to the field names exactly as written, so keys such as c_id and m_id must keep
 * their underscores. All three classes are Serializable, so a category can be serialized as one
 * graph with its missions and awards. After parsing, only the missions list and each mission's
 * done flag can be changed.
 */
package oms.mmc.liba_login.model.mission;

import java.io.Serializable;
import java.util.List;

/** A category of score tasks of the account server, with its missions. */
public class UserTask implements Serializable {
    private String c_id;
    private String title;
    /**
     * Null until Gson finds a missions key or setMissions is called, so callers that iterate it
     * must check for null first.
     */
    private List<UserMissionBean> missions;

    public UserTask(String c_id, String title) {
        this.c_id = c_id;
        this.title = title;
    }

    public String getC_id() {
        return c_id;
    }

    public String getTitle() {
        return title;
    }

    public List<UserMissionBean> getMissions() {
        return missions;
    }

    public void setMissions(List<UserMissionBean> missions) {
        this.missions = missions;
    }

    /** One mission: the event that completes it (and its target), its title, icon and awards. */
    public static class UserMissionBean implements Serializable {
        private String m_id;
        private String event;
        private String target;
        private String title;
        private String icon;
        private List<Bonus> bonus;
        /**
         * False unless the answer says otherwise or setDone is called; it is the only mission
         * field with a setter.
         */
        private boolean done;

        public String getM_id() {
            return m_id;
        }

        public String getEvent() {
            return event;
        }

        public String getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public List<Bonus> getBonus() {
            return bonus;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        /** An award: how much, of what (its title), shown under its category. */
        public static class Bonus implements Serializable {
            private String award;
            private String title;
            private String category;

            public String getAward() {
                return award;
            }

            public String getTitle() {
                return title;
            }

            public String getCategory() {
                return category;
            }
        }
    }
}
