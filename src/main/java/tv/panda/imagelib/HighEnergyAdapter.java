package tv.panda.imagelib;

/**
 * The same as {@link ImageHelper}.
 */
public class HighEnergyAdapter extends ImageHelper {
}
