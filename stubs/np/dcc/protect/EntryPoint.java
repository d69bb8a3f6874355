package np.dcc.protect;

/**
 * Stand-in for the code protector's entry point. The protector binds the natives of protected
 * classes; no method is protected in this build, so stub binds nothing.
 */
public class EntryPoint {
    public static void stub(int index) {
    }
}
