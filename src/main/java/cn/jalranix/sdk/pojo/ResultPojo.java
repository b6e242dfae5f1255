package cn.jalranix.sdk.pojo;

/** A mall record; the app reads none of its fields. */
public class ResultPojo {
}
