/*
 * Stand-in for the WeChat Pay service (prepay order + payment in the WeChat app), a billing
 * service that can't be had here. It answers UNPAID. Only a test's own call to
 * setNextPaid(true) makes the next payment answer paid; nothing in the app sets it. A paid
 * payment is first reported to the shop server's WeChat notify path, as the service does
 * (see PayNotify).
 */
package pay;

public class WxPayStandIn {

    private static final String NOTIFY_URL = "http://127.0.0.1/miliapp/control/order/payController/tenpay_notify.do";
    private static boolean nextPaid = false;

    /** For tests only: the next pay() answers paid (once). */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /** @return true when the payment of totalFeeInFen for outTradeNo was made */
    public static synchronized boolean pay(String outTradeNo, String totalFeeInFen) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            PayNotify.post(NOTIFY_URL, "out_trade_no=" + outTradeNo + "&total_fee=" + totalFeeInFen);
        }
        return paid;
    }
}
