package oms.mmc.delegate;

/**
 * A delegate that belongs to one page.
 */
public class BasePageDelegate extends BaseDelegate {
}
