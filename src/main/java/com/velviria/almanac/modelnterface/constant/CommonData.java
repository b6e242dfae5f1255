/*
 * Shared constants and int-coded enums for calendar notes and settings. The two path strings are
 * computed once, when the interface is first initialized, from the external storage root. Each
 * nested enum with a mapping adds a static valueOf(int) overload beside the built-in
 * valueOf(String), turning stored integer codes back into constants. An out-of-range code falls
 * back to a fixed default instead of throwing.
 */
package com.velviria.almanac.modelnterface.constant;

import android.os.Environment;

import java.io.File;

import oms.mmc.util.BaseCommonData;

/**
 * 常用业务常量、枚举定义。
 */

public interface CommonData extends BaseCommonData {
    /**
     * Ends with a separator so a file name can be appended directly, as the next constant does.
     */
    String PICTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "Immortal/picture/";

    String USER_HEAD_PORTRAIT_PATH = PICTURE_DIR + "userHeadPortrait.jpg";

    /**
     * 日历
     */
    class YueLiEnum {

        public enum DateType {
            SOLAR, LUNAR
        }

        /**
         * 需要通知显示的类型 ：单次、根据当前月、周等重复
         */
        public enum RepeatType {
            ONES, YEAR,
            MONTH, WEEK, DAY,
            TimeUtils;

            /**
             * Codes 0 to 4 match the ordinals of ONES to DAY; any other code, such as -1 or 5,
             * falls back to DAY, so TimeUtils is never returned here.
             */
            public static RepeatType valueOf(int repeatType) {
                RepeatType result = DAY;
                switch (repeatType) {
                    case 0:
                        result = ONES;
                        break;
                    case 1:
                        result = YEAR;
                        break;
                    case 2:
                        result = MONTH;
                        break;
                    case 3:
                        result = WEEK;
                        break;
                    case 4:
                        result = DAY;
                        break;
                    default:
                }
                return result;
            }
        }

        /**
         * 通知的状态，未完成、已完成、已删除
         */
        public enum NoteStatus {
            NO_COMPLETE, COMPLETE, DELETE;

            /**
             * 0, 1 and 2 map to the constants in order; anything else, such as 3, yields
             * NO_COMPLETE.
             */
            public static NoteStatus valueOf(int status) {
                NoteStatus result = NO_COMPLETE;
                switch (status) {
                    case 0:
                        result = NoteStatus.NO_COMPLETE;
                        break;
                    case 1:
                        result = NoteStatus.COMPLETE;
                        break;
                    case 2:
                        result = NoteStatus.DELETE;
                        break;
                    default:
                }
                return result;
            }
        }

        /**
         * 通知类型
         */
        public enum NoteType {
            JISHI, RICHENG,
            BIRTH, CHONGFU,
            JIERI, DINGYUE,
            NoteType;

            /**
             * Codes 0 to 5 match the ordinals of JISHI to DINGYUE; any other code gives JISHI, so
             * the NoteType constant is never produced by this method.
             */
            public static NoteType valueOf(int noteType) {
                NoteType result = JISHI;
                switch (noteType) {
                    case 0:
                        result = JISHI;
                        break;
                    case 1:
                        result = RICHENG;
                        break;
                    case 2:
                        result = BIRTH;
                        break;
                    case 3:
                        result = CHONGFU;
                        break;
                    case 4:
                        result = JIERI;
                        break;
                    case 5:
                        result = DINGYUE;
                        break;
                    default:
                }
                return result;
            }
        }

        /**
         * 提前提醒的类型设置
         */
        public enum RemindType {
            NULL, O_MIN, FIVE_MIN, TEN_MIN, THIRTY_MIN, ONE_DAY, THREE_DAY;

            /**
             * Each code 0 to 6 equals the ordinal of the returned constant, so
             * valueOf(r.ordinal()) gives back r; out-of-range codes give NULL.
             */
            public static RemindType valueOf(int value) {
                RemindType result = NULL;
                switch (value) {
                    case 0:
                        result = NULL;
                        break;
                    case 1:
                        result = O_MIN;
                        break;
                    case 2:
                        result = FIVE_MIN;
                        break;
                    case 3:
                        result = TEN_MIN;
                        break;
                    case 4:
                        result = THIRTY_MIN;
                        break;
                    case 5:
                        result = ONE_DAY;
                        break;
                    case 6:
                        result = THREE_DAY;
                        break;
                    default:
                }
                return result;
            }
        }
    }

    /**
     * 设置
     */
    class Settings {
        public enum Country {
            CN(0), HK(1), TW(2);

            /**
             * The argument is not stored, so the number is only recoverable through ordinal(),
             * which equals it for all three constants.
             */
            Country(int value) {
            }


            /**
             * Unknown codes, such as 3, fall back to CN.
             */
            public static Country valueOf(int value) {
                Country result = CN;
                switch (value) {
                    case 0:
                        result = CN;
                        break;
                    case 1:
                        result = HK;
                        break;
                    case 2:
                        result = TW;
                        break;
                    default:
                }
                return result;
            }
        }
    }
}
