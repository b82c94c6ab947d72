// Stand-in for Minecraft 1.21.1's Text (intermediary class_2561): its content and its siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    class_7417 method_10851();

    List<class_2561> method_10855();
}
