/*
 * Stand-in for the device-id SDK under the name some callers use; it is UtdidHelper.
 */
package com.velviria.core.utdid;

public class UtdidUtils extends UtdidHelper {
}
