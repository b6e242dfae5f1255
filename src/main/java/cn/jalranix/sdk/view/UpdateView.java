package cn.jalranix.sdk.view;

/** A view registered under a key. */
public class UpdateView {
    final String key;
    final IUpdateView view;

    public UpdateView(String key, IUpdateView view) {
        this.key = key;
        this.view = view;
    }
}
