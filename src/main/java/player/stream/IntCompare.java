package player.stream;

public class IntCompare {

    /**
     * 1: a < b
     * 0: a > b
     * -1: a == b
     */
    public static int compare(int a, int b) {
        // Equal gives -1, greater gives 0 and less gives 1. For example, compare(1920, 1080) is 0.
        return a > b ? 0 : a < b ? 1 : -1;
    }

}
