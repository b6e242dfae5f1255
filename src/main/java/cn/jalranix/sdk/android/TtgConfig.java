package cn.jalranix.sdk.android;

/**
 * How the mall's pages look and behave: the placement id (pid) of the app, how many pages the
 * mall keeps, and its title bar.
 */
public class TtgConfig {

    private static final TtgConfig INSTANCE = new TtgConfig();

    private long pid;
    private int cachePages;
    private final TitleBar titleBar = new TitleBar();

    public static TtgConfig getInstance() {
        return INSTANCE;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setCachePages(int cachePages) {
        this.cachePages = cachePages;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** The mall pages' title bar: its colours and which icons it shows. */
    public static class TitleBar {
        int bgColor;
        int statusBarBgColor;
        boolean myShoppingIconShown;
        boolean searchIconShown;
        boolean searchIconRight;
        boolean searchShown;

        public TitleBar setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public TitleBar setStatusBarBgColor(int color) {
            statusBarBgColor = color;
            return this;
        }

        public TitleBar setMyShoppingIconShown(boolean shown) {
            myShoppingIconShown = shown;
            return this;
        }

        public TitleBar setSearchIconShown(boolean shown) {
            searchIconShown = shown;
            return this;
        }

        public TitleBar setSearchIconRight(boolean right) {
            searchIconRight = right;
            return this;
        }

        public TitleBar setSearchShown(boolean shown) {
            searchShown = shown;
            return this;
        }
    }
}
