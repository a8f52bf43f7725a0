/*
 * Mutable pair of a home activity and a desktop item; both fields stay null until assigned.
 */
package drag;

import com.sytenia.s20launcher.activity.HomeActivity;

import model.DesktopItem;

/** The item an option acts on, with the home screen that shows it. */
public class DragAction {
    public HomeActivity activity;
    public DesktopItem item;
}
