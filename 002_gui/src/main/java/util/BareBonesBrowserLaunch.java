package util;

public class BareBonesBrowserLaunch {

    private static final String errMsg = "Error attempting to launch web browser";

    public BareBonesBrowserLaunch() {
        throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.util\" does not match the expected package \"util\"\n");
    }

    public static void openURL(String url) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
