package oms.mmc.web;

/** An activity hosting a web page that names its own pay screen instead of MMCPayActivity. */
public interface WebPayActivityProvider {

    Class<?> getPayActivityClass();
}
