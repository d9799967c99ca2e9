/*
 * Creates an egg with a random position, a random skin and a weighted random point value.
 */
package se.vellador.pinchos.util;

import java.util.Random;

import se.vellador.pinchos.R;
import se.vellador.pinchos.model.Egg;

public class EggGenerator {
    private static int[] drawableEggIds = {R.drawable.egg1, R.drawable.egg2, R.drawable.egg3};



    public static Egg generateEgg(int screenWidth, int screenHeight, int eggSize) {
        Egg egg = new Egg();
        egg.points = getPoints();

        Random random = new Random();

        // Keeps a margin of eggSize on each side: width 1080 and eggSize 100 give x from 100 to
        // 979. The screen must be wider than twice eggSize, or nextInt throws.
        egg.positionX = eggSize + random.nextInt(screenWidth - eggSize * 2);
        egg.positionY = eggSize + random.nextInt(screenHeight - eggSize * 2);
        egg.drawableId = drawableEggIds[random.nextInt(3)];

        return egg;
    }

    private static int getPoints() {
        Random randomGenerator = new Random();

        // Checks run in order, each only if the previous one failed. This gives 1000 points at 1
        // in 1000, 500 at about 1%, 100 at about 20%, 25 at about 16%, 10 at about 25%, and
        // otherwise 5 at about 38%.
        if(randomGenerator.nextInt(1000) == 0) {
            return 1000;
        }
        if(randomGenerator.nextInt(100) == 0) {
            return 500;
        }
        if(randomGenerator.nextInt(5) == 0) {
            return 100;
        }
        if(randomGenerator.nextInt(5) == 0) {
            return 25;
        }
        if(randomGenerator.nextInt(5) <= 1) {
            return 10;
        }
        return 5;
    }
}
