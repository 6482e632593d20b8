/*
 * Wraps one short value in a PacketBase with an empty initFields override.
 */
package app.slot;

import net.valroza.PacketBase;

public class ShortSlot extends PacketBase {

    public ShortSlot(short d) {
        super(d);
    }

    @Override
    public void initFields() {

    }
}
