/*
 * Method-less callback type accepted by PersonService.bindCallback.
 */
package com.velviria.almanac.modelnterface.module.person;

public interface ServiceCallback {
}
