package tv.panda.hudong.library.model;

/**
 * How many star parts an exchange used.
 */
public class StarConsumModel {
    private int cousume;

    public int getCousume() {
        return cousume;
    }

    public void setCousume(int cousume) {
        this.cousume = cousume;
    }
}
