package cn.jalranix.sdk.view;

/** Gets the data sent to its key. */
public interface IUpdateView {
    void updateView(Object data);
}
