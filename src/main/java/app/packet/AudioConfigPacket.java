package app.packet;

import com.solterix.plugin.module.BaseModule;

/**
 * Config packet of type 2049 that carries three int parameters, each written under its own
 * one-byte tag after the base header.
 */
public class AudioConfigPacket extends BaseModule {
    public int paramOne;
    public int paramTwo;
    public int paramThree;

    public AudioConfigPacket(int one, int two, int three) {
        type = 2049;
        length = 2;
        paramOne = one;
        int next = length = 2 + 5;
        paramTwo = two;
        int after = length = next + 5;
        paramThree = three;
        // Length ends at 17: it starts at 2, and 5 is added for each of the three parameters (7,
        // 12, 17).
        length = after + 5;
    }

    @Override
    public void writeHeader() {
        super.writeHeader();

        writeIntField((byte) 80, buffer, paramOne);

        writeIntField((byte) 81, buffer, paramTwo);

        writeIntField((byte) 82, buffer, paramThree);
    }
}
