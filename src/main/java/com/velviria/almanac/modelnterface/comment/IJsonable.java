package com.velviria.almanac.modelnterface.comment;

/** A bean that reads itself from JSON and writes itself back; it travels in intents and bundles. */
public interface IJsonable<T> extends java.io.Serializable {

    T toBean(String json);

    String toJson();
}
