package tv.panda.pay.info;

public class PayConstants {
    /**
     * Mutable process-wide static with no initializer; it is null until some caller assigns it.
     */
    public static String value;
}
