package com.velviria.almanac.health.bean;

import java.io.Serializable;

/**
 * 上次测试的联系人
 */
public class TestingContact implements Serializable {
	/**
	 * Wall-clock time in milliseconds since the epoch, so values stay comparable across processes.
	 */
	public long createTime = System.currentTimeMillis();//创建时间

	public String nickname;//昵称
	public int sex;//性别
	public long birth;//生日
	public int type = -1;//-1表示需要测试 0阳虚体质,1阴虚体质,2气虚体质,3痰湿体质,4湿热体质,5血瘀体质,6特禀体质,7气郁体质,8平和体质.
	public boolean isSelect = false;
	
	@Override
	public String toString() {
		return "TestingContact{" +
				"createTime=" + createTime +
				", nickname='" + nickname + '\'' +
				", sex=" + sex +
				", birth=" + birth +
				", type=" + type +
				", isSelect=" + isSelect +
				'}';
	}

	public enum TestingResult{
		YANGXU, //阳虚体质
		YINGXU, //阴虚体质
		QIXU, //气虚体质
		TANSI, //痰湿体质
		SIRE, //湿热体质
		XUEYU, //血瘀体质
		TEBING, //特禀体质
		QIYU, //气郁体质
		PINGHE; //平和体质.
		/**
		 * Ids 0 to 8 follow the numbering in the type field. Any other id, including the -1
		 * default, yields YANGXU.
		 */
		public static TestingResult valueOf( int id ) {
			switch ( id ) {
				case 0:
					return YANGXU;
				case 1:
					return YINGXU;
				case 2:
					return QIXU;
				case 3:
					return TANSI;
				case 4:
					return SIRE;
				case 5:
					return XUEYU;
				case 6:
					return TEBING;
				case 7:
					return QIYU;
				case 8:
					return  PINGHE;
				default:
					return  YANGXU;
			}
		}

	}


}
