package gallardo.fran.com.framemoviegame.bean;

import java.io.Serializable;

/**
 * <p>
 * This is a stage of a level. Each stage has an image
 */

public class Stage implements Serializable {

    /**
     * Stage number within its level; it and the image path are fixed once built, only the enabled
     * flag changes later.
     */
    private int stage;
    private String pathImage;
    /**
     * Every stage starts disabled until the adapter enables it.
     */
    private boolean enabled = false;

    /**
     * Inits stage
     * @param stage
     * @param pathImage
     */
    public Stage(int stage, String pathImage) {
        this.stage = stage;
        this.pathImage = pathImage;
    }

    public int getStage() {
        return stage;
    }

    public String getPathImage() {
        return pathImage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A Stage is Serializable, so this flag travels with it when the object is serialized.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
