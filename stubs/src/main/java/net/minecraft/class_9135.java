// Stand-in for Minecraft 1.21.1's PacketCodecs (intermediary class_9135): a var-int and a float.
package net.minecraft;

public final class class_9135 {
    private class_9135() {}

    // Seven bits a byte, low bits first; the high bit says another byte follows.
    public static final class_9139<class_2540, Integer> field_49675 = class_9139.of((buf, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }, buf -> {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("var-int longer than 5 bytes");
    });

    // The float's IEEE 754 bits, high byte first.
    public static final class_9139<class_2540, Float> field_48552 = class_9139.of((buf, value) -> {
        int bits = Float.floatToIntBits(value);
        for (int shift = 24; shift >= 0; shift -= 8) buf.writeByte(bits >>> shift);
    }, buf -> {
        int bits = 0;
        for (int i = 0; i < 4; i++) bits = (bits << 8) | buf.readByte();
        return Float.intBitsToFloat(bits);
    });
}
