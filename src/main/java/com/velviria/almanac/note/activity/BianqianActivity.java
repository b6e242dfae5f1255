package com.velviria.almanac.note.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.constant.CommonData;

/**
 * The note screen opened to add memos: the memo list with its quick-add box.
 */
@Route(path = "/note/act/addbianqian")
public class BianqianActivity extends RichengActivity {

    @Override
    protected CommonData.YueLiEnum.NoteType defaultType() {
        return CommonData.YueLiEnum.NoteType.JISHI;
    }
}
