package cn.jalranix.sdk.pojo;

/** A kind of feedback the mall's feedback page offers. */
public class FeedbackType {
    public int id;
    public String name;
}
