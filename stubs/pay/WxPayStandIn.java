/*
 * Stand-in for the WeChat Pay service (prepay order + payment in the WeChat app), a billing
 * service that can't be had here. It answers UNPAID. Only a test's own call to
 * setNextPaid(true) makes the next payment answer paid; nothing in the app sets it.
 */
package pay;

public class WxPayStandIn {

    private static boolean nextPaid = false;

    /** For tests only: the next pay() answers paid (once). */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /** @return true when the payment of totalFeeInFen for outTradeNo was made */
    public static synchronized boolean pay(String outTradeNo, String totalFeeInFen) {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }
}
