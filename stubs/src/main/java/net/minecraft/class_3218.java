// Stand-in for Minecraft 1.21.1's ServerWorld (intermediary class_3218): a world with its players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(class_6880<class_1959> biome) {
        super(biome);
    }

    public List<class_3222> method_18456() {
        return players;
    }
}
