/*
 * Holds one tab of the solar-term care page: an id, a tab title, its rows as JieQiHealthList
 * entries, and a localCode telling whether locally loaded data is usable.
 */
package com.velviria.almanac.health.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 节气调养的一个页签
 */
public class JieQiHealth implements Serializable {
	
	public int id;
	public String name;//页签标题

	public List<JieQiHealthList> datas= new ArrayList<>();

	/**
	 * 默认 -1  无效
	 * 本地获取数据 0有效 其他无效
	 */
	public int localCode = -1;

	/**
	 * Leaves datas null rather than empty, so it needs a null check before reuse.
	 */
	public void recycle(){
		if(datas != null){
			datas.clear();
			datas = null;
		}
	}

	@Override
	public String toString() {
		return "JieQiHealth{" +
				"id=" + id +
				", name='" + name + '\'' +
				", datas=" + datas +
				", localCode=" + localCode +
				'}';
	}

}
