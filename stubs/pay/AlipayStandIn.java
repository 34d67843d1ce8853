/*
 * Stand-in for the Alipay payment service, a billing service that can't be had here.
 * It answers UNPAID (resultStatus 6001, "user cancelled"). Only a test's own call to
 * setNextPaid(true) makes the next payment answer paid (resultStatus 9000); nothing in the
 * app sets it. A paid payment is first reported to the notify URL of the order info, as the
 * service does (see PayNotify).
 */
package pay;

public class AlipayStandIn {

    private static boolean nextPaid = false;

    /** For tests only: the next pay() answers paid (once). */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /** Like the SDK's blocking pay call: takes the order info, returns the raw result string. */
    public static synchronized String pay(String orderInfo) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (paid) {
            PayNotify.post(value(orderInfo, "notify_url"), "out_trade_no=" + value(orderInfo, "out_trade_no")
                    + "&total_fee=" + value(orderInfo, "total_fee") + "&trade_status=TRADE_SUCCESS");
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** A value of the order info: key="value" pairs joined by &. */
    private static String value(String orderInfo, String key) {
        int start = orderInfo.indexOf(key + "=\"") + key.length() + 2;
        return orderInfo.substring(start, orderInfo.indexOf('"', start));
    }
}
