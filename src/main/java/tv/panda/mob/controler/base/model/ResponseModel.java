package tv.panda.mob.controler.base.model;

/**
 * The answer to a command: its result code (Integer.MIN_VALUE when the sign did not verify) and the
 * command.
 */
public class ResponseModel {
    private int succeed;
    private CmdModel<?> cmd;

    public ResponseModel(int succeed, CmdModel<?> cmd) {
        this.succeed = succeed;
        this.cmd = cmd;
    }

    public int getSucceed() {
        return succeed;
    }

    public CmdModel<?> getCmd() {
        return cmd;
    }
}
