package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

/**
 * The comment and reply beans of the local store; the getters they share come from the habit
 * module's CommentBaseBean, which this class joins under the store's package.
 */
public abstract class CommentBaseBean extends com.velviria.almanac.habit.common.bean.CommentBaseBean {
}
