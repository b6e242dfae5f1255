package oms.mmc.web;

/** What a web page may ask of the app through MMCJsCallJava; the parameters are JSON strings. */
public interface JsCallJavaCallback {

    void MMCGoto(String param, String param2);

    void MMCShare(String param, String param2);

    /** The page asks to pay for its product; param is the order (JSON). */
    void MMCPay(String param, String param2);
}
