/*
 * Subclass of PacketHandler that adds nothing and keeps its inherited handle method.
 */
package net.valroza;

public class DefaultPacketHandler extends PacketHandler {

}
