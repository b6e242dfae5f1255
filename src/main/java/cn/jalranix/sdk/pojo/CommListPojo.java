package cn.jalranix.sdk.pojo;

import java.util.List;

/** The mall's answer around a list. */
public class CommListPojo<T> {
    public int code;
    public String msg;
    public List<T> data;
}
