/*
 * Mutable holder for one int index, set at construction.
 */
package com.velviria.almanac.modelnterface.module.comment;

public class SelectionPosition {
	public int index;

	public SelectionPosition(int pos) {
		index = pos;
	}
}
