package cn.jalranix.sdk.pojo;

/** A shelf (category) of the mall, as the mall page lists it. */
public class AppCate {
    public int id;
    public String name;
}
