/*
 * Process-wide singleton, created at class load, that gives shared access to one DragHandler.
 */
package service;

import drag.DragHandler;

/** Holds the app-wide services. */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    public final DragHandler handler = new DragHandler();

    public static ServiceLocator getInstance() {
        return instance;
    }
}
