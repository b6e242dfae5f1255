/*
 * Holds one row of a solar-term care tab: a row number, a heading, and the HealthBaseItem entries
 * under it.
 */
package com.velviria.almanac.health.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 节气调养 页签中的一行
 */
public class JieQiHealthList implements Serializable {

	public int id;//行号
	public String name;//标题内容

	public List<HealthBaseItem> items= new ArrayList<>();


	/**
	 * After this call items is null, not empty.
	 */
	public void recycle(){
		if(items != null){
			items.clear();
			items = null;
		}
	}

	@Override
	public String toString() {
		return "JieQiHealthList{" +
				"id=" + id +
				", name='" + name + '\'' +
				", items=" + items +
				'}';
	}
}
