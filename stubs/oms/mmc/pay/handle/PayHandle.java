/* Stand-in for the payment SDK's pay handle: no purchase ever goes through it. */
package oms.mmc.pay.handle;

public class PayHandle {
}
