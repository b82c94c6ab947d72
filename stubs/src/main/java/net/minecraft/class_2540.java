// Stand-in for Minecraft 1.21.1's PacketByteBuf (intermediary class_2540): a growing byte buffer read in order.
package net.minecraft;

import java.util.Arrays;

public class class_2540 {
    private byte[] bytes = new byte[16];
    private int writeIndex;
    private int readIndex;

    public void writeByte(int b) {
        if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writeIndex++] = (byte) b;
    }

    public int readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("no byte left to read at " + readIndex);
        return bytes[readIndex++] & 0xFF;
    }
}
