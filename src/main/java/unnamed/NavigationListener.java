package unnamed;

/**
 * The screens that pass themselves to UpdateChecker; the same callback as UpdateCallback.
 */
public interface NavigationListener extends UpdateCallback {
}
