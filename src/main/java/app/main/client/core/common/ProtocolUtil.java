package app.main.client.core.common;

public class ProtocolUtil {
    /**
     * Only read by app.device.list.ChooseGameFragment's static block; nothing sets it.
     */
    public static int flag;
}
