package tv.panda.mob.controler.base.model;

/**
 * The answer to a command: its result code (Integer.MIN_VALUE when the sign did not verify) and the
 * command's JSON as received.
 */
public class ResponseModel {
    private int succeed;
    private String cmd;

    public ResponseModel(int succeed, String cmd) {
        this.succeed = succeed;
        this.cmd = cmd;
    }

    public int getSucceed() {
        return succeed;
    }
}
