package oracle.sdovis.charts.internal;

import oracle.sdovis.charts.types.ChartException;

/** Other errors.
 *
 */
public final class Errorfcn {
    /** Chart building error.
     * @param routineName the routine detecting the error.
     * @param message error message.
     */
    public static void chartError(String routineName, String message)
        throws ChartException {
        // The message is the CHT-500 prefix, then the routine name, a colon and the message.
        String errmsg = MsgUtil.getMsg("CHT-500") + routineName + ": " + message;
        throw new ChartException(errmsg);
    }
}
