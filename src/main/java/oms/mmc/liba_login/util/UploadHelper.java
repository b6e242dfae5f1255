package oms.mmc.liba_login.util;

/** The login screens' upload helper; BaseActivity keeps one, none of its members is called. */
public class UploadHelper {
}
