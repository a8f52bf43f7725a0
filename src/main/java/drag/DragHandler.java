package drag;

/** The home screen's drag handler, looked up through the ServiceLocator. */
public class DragHandler {
}
