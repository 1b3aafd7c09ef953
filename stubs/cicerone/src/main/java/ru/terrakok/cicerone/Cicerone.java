// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone;

/** Pairs a router with the holder where a navigator is attached. */
public class Cicerone<T extends BaseRouter> {
    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    public static <T extends BaseRouter> Cicerone<T> create(T router) {
        return new Cicerone<>(router);
    }

    public T getRouter() {
        return router;
    }

    public NavigatorHolder getNavigatorHolder() {
        return router.getCommandBuffer();
    }
}
