/*
 * Builds, for every level code, its stages numbered 1 to MAX_STAGES_BY_LEVEL and keyed by that
 * code; each instance makes fresh Stage objects.
 */
package gallardo.fran.com.framemoviegame.design.stages;

import gallardo.fran.com.framemoviegame.bean.Stage;
import gallardo.fran.com.framemoviegame.constants.GameConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class contains all stages
 */

public class StagesMatrix {

    private Map<String, ArrayList<Stage>> mapStages = new HashMap<>();

    public StagesMatrix() {
        initStages();
    }

    private void initStages() {

        for(int i=0; i<GameConstants.LEVEL_CODES.length; i++) {
            ArrayList<Stage> listStages = new ArrayList<>();
            for(int j=1; j<=GameConstants.MAX_STAGES_BY_LEVEL;j++) {
                // Image path is code, slash, file name: level 2's fifth stage gets
                // "level2/stage5.jpg".
                listStages.add(new Stage(j,
                        GameConstants.LEVEL_CODES[i]+ "/stage"+j+".jpg"));
            }
            mapStages.put(GameConstants.LEVEL_CODES[i], listStages);
        }


    }

    /**
     * Gets all stages by levelcode
     * @param levelCode
     * @return
     */
    public ArrayList<Stage> getStages(String levelCode) {

        // Returns null for a code not in LEVEL_CODES.
        return mapStages.get(levelCode);
    }




}
