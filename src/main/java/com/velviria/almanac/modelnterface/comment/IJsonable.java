package com.velviria.almanac.modelnterface.comment;

/** A bean that reads itself from JSON and writes itself back. */
public interface IJsonable<T> {

    T toBean(String json);

    String toJson();
}
