package oms.mmc.liba_login.model.mission;

/** Hands back the category id of the mission a search found. */
public class TaskIdHolder {
    public String cId;
}
