/*
 * Receives six float adjustment values, each through its own setter, with no range fixed here.
 */
package tv.panda.callback;

public interface FloatValueListener {
    void setWhiten(float value);

    void setRedden(float value);

    void setSmooth(float value);

    void setEnlargeEye(float value);

    void setShrinkFace(float value);

    void setShrinkJaw(float value);
}
