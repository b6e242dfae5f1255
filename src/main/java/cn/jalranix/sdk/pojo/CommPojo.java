package cn.jalranix.sdk.pojo;

/** The mall's answer around one object. */
public class CommPojo<T> {
    public int code;
    public String msg;
    public T data;
}
