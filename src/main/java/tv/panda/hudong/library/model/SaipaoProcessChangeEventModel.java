/*
 * Mutable bean holding an act string and four int values: step, maxstep, max and current. The ints
 * read 0 until set, and the setters store any value without checking one against another.
 */
package tv.panda.hudong.library.model;

public class SaipaoProcessChangeEventModel {
    private String act;
    private int step;
    private int maxstep;
    private int max;
    private int current;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getMaxstep() {
        return maxstep;
    }

    public void setMaxstep(int maxstep) {
        this.maxstep = maxstep;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
