/*
 * Holds one level's display data and lock state and implements Serializable. Adapters pick
 * imageResource or imageResourceLock from the lock flag, and its code links it to its stages and
 * saved progress.
 */
package gallardo.fran.com.framemoviegame.bean;

import java.io.Serializable;

/**
 * <p>
 * This is a level. A level has some stages.
 * Each stage has an image
 */

public class Level implements Serializable {

    /**
     * A string resource id; LevelsList passes the same id it resolves into name.
     */
    private int levelResource;
    private int imageResource;
    /**
     * Key for the level's stage list and suffix of its saved progress key.
     */
    private String code;
    private String name;
    /**
     * 1-based order, compared with the saved unlocked level number.
     */
    private int numLevel;
    /**
     * Starts true, so a level stays locked until LevelsListAdapter unlocks it from saved progress.
     */
    private boolean lock = true;
    private int imageResourceLock;

    /**
     * Inits level
     * @param levelResource
     * @param code
     * @param name
     * @param numLevel
     * @param imageResource
     * @param imageResourceLock
     */
    public Level(int levelResource, String code, String name, int numLevel, int imageResource, int imageResourceLock) {
        this.levelResource = levelResource;
        this.code = code;
        this.numLevel = numLevel;
        this.name = name;
        this.imageResource = imageResource;
        this.imageResourceLock = imageResourceLock;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getLevelResource() {
        return levelResource;
    }

    public void setLevelResource(int levelResource) {
        this.levelResource = levelResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNumLevel() {
        return numLevel;
    }

    public void setNumLevel(int numLevel) {
        this.numLevel = numLevel;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getImageResourceLock() {
        return imageResourceLock;
    }

    public void setImageResourceLock(int imageResourceLock) {
        this.imageResourceLock = imageResourceLock;
    }
}
