package com.velviria.almanac.modelnterface.module.http;

/** Marks a bean that is the envelope of a REST reply. */
public interface IRestData {
}
