/*
 * Runs command lines in a child sh or su process and collects the exit status plus the standard
 * output and error text. The public execCmd wraps one command in an array and always requests
 * output. The private overload writes each non-null command and a newline to the shell's stdin,
 * sends exit, and waits for the process. It then reads stdout fully, then stderr. The finally
 * block hands the streams to CloseUtils.closeIO and destroys the process.
 */
package tv.panda.xingyan.lib.net.diagnose.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * Throws, so the class can only be used through its static methods.
     */
    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Execute the command.
     *
     * @param command The command.
     * @param isRoot  Whether to execute with root.
     * @return CommandResult{result=the result of execution, successMsg=the success message, errorMsg=the error message}.
     */
    public static CommandResult execCmd(final String command, final boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    private static CommandResult execCmd(final String[] commands, final boolean isRoot, final boolean isNeedResultMsg) {
        int result = -1;
        // A null or empty array starts no process and returns result -1 with null messages.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // isRoot chooses su instead of sh. Commands go in through stdin, not as process
            // arguments.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without this final exit the shell would keep reading stdin, which stays open, and
            // waitFor would not return.
            os.writeBytes("exit\n");
            os.flush();
            // result becomes the shell's exit status, which for a bare exit is the status of the
            // last command run.
            result = process.waitFor();
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                // Each line gets a trailing newline, so two output lines a and b give "a\nb\n".
                while ((line = successResult.readLine()) != null) {
                    successMsg.append(line).append("\n");
                }
                while ((line = errorResult.readLine()) != null) {
                    errorMsg.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            // The exception is only printed. result stays -1 if it came before waitFor returned,
            // and the messages stay null if it came before the builders were created.
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }

        }
        // Null builders, from isNeedResultMsg being false or an early failure, become null strings
        // rather than empty ones.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * @param result     the result of execution
     * @param successMsg the success message
     * @param errorMsg   the error message
     */
    public static class CommandResult {
        /**
         * Exit status of the shell, or -1 when no status was obtained.
         */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
