/*
 * Plain mutable holder for a status, step number, step minimum and maximum, current value and a
 * link string, each read and written through its own getter and setter pair. Setters store values
 * as given, with no range checks, so nothing keeps current between stepmin and stepmax. Unset
 * numbers read as zero and linkurl reads as null.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class SunShineState {
    private int status;
    private int step;
    private float stepmin;
    private float stepmax;
    private float current;
    private String linkurl;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public void setStepmin(float stepmin) {
        this.stepmin = stepmin;
    }

    public float getStepmin() {
        return stepmin;
    }

    public void setStepmax(float stepmax) {
        this.stepmax = stepmax;
    }

    public float getStepmax() {
        return stepmax;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public float getCurrent() {
        return current;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
