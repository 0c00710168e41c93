package tv.panda.callback;

public interface FloatValueListener {
    void setVolume(float volume);

    void setBrightness(float brightness);

    void setContrast(float contrast);

    void setSaturation(float saturation);

    void setHue(float hue);

    void setSpeed(float speed);
}
