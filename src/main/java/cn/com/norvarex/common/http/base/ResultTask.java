/*
 * Unit of work holding a result string and reporting success from runTask.
 */
package cn.com.norvarex.common.http.base;

public abstract class ResultTask {
    private String result;

    public void setResult(String result) {
        this.result = result;
    }

    public abstract boolean runTask() throws Exception;
}
